package content

import android.widget.FrameLayout
import adlog.AdLog
import app.ads.AdLoader
import com.bytedance.sdk.openadsdk.TTAdNative
import com.bytedance.sdk.openadsdk.TTDrawFeedAd

// Puts the first draw-feed ad into the container; on failure the container is emptied.
class DrawAdCallback(val loader: AdLoader, val container: FrameLayout) : TTAdNative.DrawFeedAdListener {
    override fun onError(code: Int, message: String?) {
        AdLog.log("draw ad error $code $message")
        container.removeAllViews()
    }

    override fun onDrawFeedAdLoad(ads: List<TTDrawFeedAd>?) {
        val view = ads?.firstOrNull()?.adView ?: return onError(-1, "empty")
        container.removeAllViews()
        container.addView(view)
    }
}
