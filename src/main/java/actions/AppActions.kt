package actions

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

// App-wide event codes (e.g. 105: the subsidy page closed); observers refresh their views.
object AppActions {
    private val _events = MutableLiveData<Int>()
    val events: LiveData<Int> get() = _events

    fun postEvent(ctx: AppContext, code: Int) {
        ctx.lastEvent = code
        _events.postValue(code)
    }
}
