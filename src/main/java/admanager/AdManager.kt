/*
 * One Controller, held by the object and handed out by controller(), keeps the middle-page ad
 * providers by tag and posts work to the main looper. When asked, it fills a page's ad container
 * with a newly created banner.
 */
package admanager

import android.os.Handler
import android.os.Looper
import app.ads.ActivityHolder
import banner.BannerAds
import com.bytedance.sdk.nov.api.iface.INovMiddlePageAdProvider
import com.kq.bjmfdj.gnsdk.GnAdPageView

// Middle-page ads of the novel reader: each page view gets a banner pushed into its container.
object AdManager {
    class Controller {
        val providers = LinkedHashMap<String, INovMiddlePageAdProvider>()
        private val main = Handler(Looper.getMainLooper())

        fun register(tag: String, show: Boolean, provider: INovMiddlePageAdProvider) {
            // A second provider under the same tag replaces the first and keeps that tag's
            // original place in the map's order.
            providers[tag] = provider
        }

        fun post(block: () -> Unit) { main.post(block) }

        fun pushMiddleAd(holder: ActivityHolder, page: GnAdPageView) {
            // If createBanner returns null, the page keeps the ad it already shows.
            val ad = BannerAds.createBanner(holder.gnActivity, "MIDDLE_PAGE_AD") ?: return
            page.adContainer.removeAllViews()
            page.adContainer.addView(ad)
        }
    }

    private val controller = Controller()
    fun controller() = controller
}
