package app.ads

import com.bytedance.sdk.openadsdk.CSJSplashAd
import com.bytedance.sdk.openadsdk.TTAdNative
import com.kq.bjmfdj.base.BaseActivity
import kotlinx.coroutines.Job

// Shared splash/draw/banner ad loader state.
class AdLoader {
    var isSplashDisplayed = false
    var splashAd: CSJSplashAd? = null
    var splashListener: TTAdNative.CSJSplashAdListener? = null
    var showListener: CSJSplashAd.SplashAdListener? = null
    var timeoutJob: Job? = null
    var hostTarget: ActivityHolder? = null
    private var finished = false

    // A new splash host: its activity receives the splash view.
    var actionCallback: ActionCallback? = null
        set(v) {
            field = v
            finished = false
            isSplashDisplayed = false
            hostTarget = ActivityHolder().apply { activity = v?.target as? BaseActivity }
        }

    // Ends the splash once: stops the timeout and lets the host go on.
    fun finishSplash() {
        if (finished) return
        finished = true
        isSplashDisplayed = true
        timeoutJob?.cancel()
        actionCallback?.onResult(null)
    }

    companion object {
        val instance: AdLoader by lazy { ModelFactory.SETTINGS_FACTORY() as AdLoader }

        // Deferred check: a splash that never showed is closed.
        fun runDeferred(loader: AdLoader) {
            if (!loader.isSplashDisplayed) loader.finishSplash()
        }
    }
}
