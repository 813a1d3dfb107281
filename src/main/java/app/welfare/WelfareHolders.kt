package app.welfare

import androidx.lifecycle.MutableLiveData
import app.ads.ResultCallback
import com.kq.bjmfdj.net.Backend

// The gold base the welfare tasks bind to.
class TaskHolder {
    class GoldBase(val base_id: Long)

    var goldBase: GoldBase? = null
    var loaded = false
    val source = Source()

    // "gold/base" → data {base_id}; the callback hears whether a base was found.
    inner class Source {
        fun subscribe(key: Any?, cb: ResultCallback) {
            Backend.get("api/gold/base", if (key == null) emptyMap() else mapOf("key" to key)) { r ->
                r?.optJSONObject("data")?.let { goldBase = GoldBase(it.optLong("base_id")) }
                cb.onResult(goldBase != null)
            }
        }
    }

    companion object {
        val lazyInstance = lazy { TaskHolder() }
    }
}

// Welfare status ("welfare/status" → data) for the welfare and subsidy pages.
class ViewModelHolder {
    val welfareStatus = MutableLiveData<Any?>()

    fun refresh() {
        Backend.get("welfare/status", emptyMap()) { r -> if (r != null) welfareStatus.value = r.opt("data") }
    }

    companion object {
        val lazyInstance = lazy { ViewModelHolder() }
        val instance get() = lazyInstance.value
    }
}
