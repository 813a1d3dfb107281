package util

import app.welfare.TaskHolder

// Kind 7: the welfare repository changed, so the task holder loads again.
class HolderCallback(val kind: Int, val target: TaskHolder) : Runnable {
    override fun run() {
        if (kind == 7) target.loaded = false
    }
}
