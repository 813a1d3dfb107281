package repository

import androidx.lifecycle.MutableLiveData

// The welfare page's shared state; each update also runs the change hook.
class RepositoryHolder private constructor() {
    val liveState = MutableLiveData<Any?>()
    var onChange: Runnable? = null

    fun update(state: Any?) {
        liveState.value = state
        onChange?.run()
    }

    companion object {
        private val shared = RepositoryHolder()
        @JvmStatic fun getSharedRepository() = shared
    }
}
