/*
 * Receives splash load and render results for an AdLoader. A rendered ad is stored on the loader,
 * given the loader's show listener and placed in the host activity's ad_content container. Any
 * load or render failure ends the splash through finishSplash.
 */
package app.ads

import android.view.View
import android.widget.FrameLayout
import com.bytedance.sdk.openadsdk.CSJAdError
import com.bytedance.sdk.openadsdk.CSJSplashAd
import com.bytedance.sdk.openadsdk.TTAdNative
import com.kq.bjmfdj.gnsdk.GnOpenAdActivity
import com.sh.gddj.R

class SplashAdListener(val loader: AdLoader) :
    TTAdNative.CSJSplashAdListener {

    override fun onSplashRenderSuccess(ad: CSJSplashAd) {
        // A render that arrives after a splash is already shown is ignored.
        if (loader.isSplashDisplayed) return

        loader.splashAd = ad
        ad.setSplashAdListener(loader.showListener)

        val target = loader.hostTarget ?: return
        val splashView: View = ad.splashView
        val container = (target.activity as GnOpenAdActivity)
            .findViewById<FrameLayout>(R.id.ad_content)
        // Clearing the container first leaves exactly one splash view in it.
        container.removeAllViews()
        container.addView(splashView)
    }

    override fun onSplashRenderFail(ad: CSJSplashAd, adError: CSJAdError) {
        loader.finishSplash()
    }

    override fun onSplashLoadFail(adError: CSJAdError) {
        loader.finishSplash()
    }

    override fun onSplashLoadSuccess(ad: CSJSplashAd) {}
}
