package core

import adlog.AdLog
import app.ads.AdLoader
import com.bytedance.sdk.openadsdk.CSJSplashAd

// Splash shown: later render results are ignored and the timeout stops; splash closed: the loader moves on.
class SplashShowListener(val loader: AdLoader) : CSJSplashAd.SplashAdListener {
    override fun onSplashAdShow(ad: CSJSplashAd?) {
        loader.isSplashDisplayed = true
        loader.timeoutJob?.cancel()
    }

    override fun onSplashAdClick(ad: CSJSplashAd?) = AdLog.log("splash clicked")

    override fun onSplashAdClose(ad: CSJSplashAd?, closeType: Int) {
        loader.finishSplash()
    }
}
