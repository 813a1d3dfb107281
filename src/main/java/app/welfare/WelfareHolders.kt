package app.welfare

import androidx.lifecycle.MutableLiveData
import app.ads.ResultCallback
import app.subsidy.SharedRepository
import com.kq.bjmfdj.net.Backend
import shared.AppActions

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

// Welfare status ("welfare/status" → data {claimed, gold_reward, level_reward}) for the welfare and subsidy pages.
class ViewModelHolder {
    val welfareStatus = MutableLiveData<Any?>()

    fun refresh() {
        Backend.get("welfare/status", emptyMap()) { r ->
            val d = r?.optJSONObject("data") ?: return@get
            SharedRepository.claimed.clear()
            d.optJSONArray("claimed")?.let { a -> for (i in 0 until a.length()) SharedRepository.claimed += a.getString(i) }
            AppActions.sRewardStatus.value = d.optBoolean("gold_reward")
            AppActions.sGoldPerLevelRewardStatus.value = d.optBoolean("level_reward")
            welfareStatus.value = d
        }
    }

    companion object {
        val lazyInstance = lazy { ViewModelHolder() }
        val instance get() = lazyInstance.value
    }
}
