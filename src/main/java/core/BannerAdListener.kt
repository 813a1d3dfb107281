/*
 * Handles express banner loads: the first ad replaces the container's contents, is rendered, and
 * makes host visible before onShown runs. An error or an empty list clears the container and hides
 * host.
 */
package core

import android.view.View
import android.view.ViewGroup
import adlog.AdLog
import app.ads.AdLoader
import com.bytedance.sdk.openadsdk.TTAdNative
import com.bytedance.sdk.openadsdk.TTNativeExpressAd

// Shows the first express banner in the container and the host view; hides the host on failure.
class BannerAdListener(
    val loader: AdLoader?,
    val container: ViewGroup,
    val host: View?,
    val onShown: (() -> Unit)? = null
) : TTAdNative.NativeExpressAdListener {
    override fun onError(code: Int, message: String?) {
        AdLog.log("banner error $code $message")
        container.removeAllViews()
        host?.visibility = View.GONE
    }

    override fun onNativeExpressAdLoad(ads: List<TTNativeExpressAd>?) {
        // A null or empty list is treated as error -1.
        val ad = ads?.firstOrNull() ?: return onError(-1, "empty")
        container.removeAllViews()
        container.addView(ad.expressAdView)
        ad.render()
        host?.visibility = View.VISIBLE
        onShown?.invoke()
    }
}
