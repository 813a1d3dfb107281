package applog

import authtask.AlipayTask

// Posted on an Alipay auth task's handler when it stops early: tells the task's listener why.
// code is Alipay's result code (4000 failed, 5000 repeated); kind 1 reports to the listener.
class ShowMessageTask(val message: String, val code: Int, val kind: Int, val task: AlipayTask) : Runnable {
    override fun run() {
        if (kind == 1) task.mListener?.onResult(code, message, null)
    }
}
