package core

import adlog.AdLog
import app.ads.AdLoader
import com.bytedance.sdk.openadsdk.CSJSplashAd

// Splash shown: the timeout stops; splash closed: the loader moves on.
class SplashShowListener(val loader: AdLoader) : CSJSplashAd.SplashAdListener {
    override fun onSplashAdShow(ad: CSJSplashAd?) {
        loader.timeoutJob?.cancel()
    }

    override fun onSplashAdClick(ad: CSJSplashAd?) = AdLog.log("splash clicked")

    override fun onSplashAdClose(ad: CSJSplashAd?, closeType: Int) {
        loader.finishSplash()
    }
}
