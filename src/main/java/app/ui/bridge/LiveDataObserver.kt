package app.ui.bridge

import androidx.lifecycle.Observer

// Kind 9: app-state observer (RepoListener), 10: main-activity-scoped (TaskListener), 11: view-scoped
// welfare observer; a target is an Observer or an (Any?) -> Unit.
class LiveDataObserver(val kind: Int, val target: Any) : Observer<Any?> {
    @Suppress("UNCHECKED_CAST")
    override fun onChanged(value: Any?) {
        when (kind) {
            9, 10 -> (target as Observer<Any?>).onChanged(value)
            else -> if (target is Observer<*>) (target as Observer<Any?>).onChanged(value) else (target as (Any?) -> Unit)(value)
        }
    }
}
