package app.common

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.ads.ActionCallback
import com.kq.bjmfdj.net.Backend

// One class each, under post and gold.
typealias AppContext = post.AppContext
typealias ResultEvent = gold.ResultEvent

// Gold-task actions against the backend.
object AppActions {
    class AppConfig {
        var play_ad_interval = 5
    }

    val appConfig = AppConfig()

    // The current GoldTask, posted by the code that loads it.
    val goldTaskLiveData = MutableLiveData<Any?>()

    fun loadConfig() {
        // "app/config" → data {play_ad_interval}; must stay above 0 (ModelFactory steps by it).
        Backend.get("app/config", emptyMap()) { r ->
            r?.optJSONObject("data")?.let { appConfig.play_ad_interval = it.optInt("play_ad_interval", 5).coerceAtLeast(1) }
        }
    }

    fun bindGoldBase(vm: ViewModel, baseId: Any?) {
        Backend.post("api/gold/bind", mapOf("base_id" to baseId)) {}
    }

    fun trackEvent(vm: ViewModel, code: Int) {
        Backend.post("api/report", mapOf("code" to code)) {}
    }

    // The callback gets the response's data, or null on failure.
    fun requestAction(action: Int, vm: ViewModel, cb: ActionCallback) {
        Backend.post("api/gold/action", mapOf("action" to action)) { cb.onResult(it?.opt("data")) }
    }
}
