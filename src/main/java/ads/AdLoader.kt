/*
 * Asks for one express banner and hands it to BannerAdListener with the container, a show target,
 * and whatever callback is stored at that moment. The show target is the container when autoShow
 * is true and null otherwise.
 */
package ads

import android.widget.FrameLayout
import androidx.fragment.app.FragmentActivity
import com.bytedance.sdk.openadsdk.AdSlot
import com.bytedance.sdk.openadsdk.TTAdSdk
import core.BannerAdListener

// An express banner into a page's container; the callback runs once an ad is shown.
class AdLoader {
    private var callback: (() -> Unit)? = null

    /**
     * Set the callback before load, because a request that has already been sent keeps its old
     * callback.
     */
    fun setCallback(cb: () -> Unit) { callback = cb }

    fun load(codeId: String, activity: FragmentActivity, container: FrameLayout, autoShow: Boolean, type: Int) {
        val metrics = activity.resources.displayMetrics
        // The image size is in pixels and the express size in dp, so a 1080-pixel screen at
        // density 2.75 gives 392.7.
        val slot = AdSlot.Builder().setCodeId(codeId).setAdCount(1)
            .setImageAcceptedSize(metrics.widthPixels, 0)
            .setExpressViewAcceptedSize(metrics.widthPixels / metrics.density, 0f).build()
        TTAdSdk.getAdManager().createAdNative(activity)
            .loadBannerExpressAd(slot, BannerAdListener(null, container, if (autoShow) container else null, callback))
    }
}
