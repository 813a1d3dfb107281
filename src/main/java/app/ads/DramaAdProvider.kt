package app.ads

import android.view.View
import app.banner.BannerAds
import com.bytedance.sdk.djx.IDJXCustomView
import com.bytedance.sdk.djx.interfaces.listener.IDJXDramaAdCustomProvider

/**
 * 短剧播放页广告 View 提供。
 * adType 为 0 时由本类提供广告 View，其余情况部分走父类默认实现。
 */
class DramaAdProvider(
    val holder: DramaActivityHolder,
    val adType: Int
) : IDJXDramaAdCustomProvider() {

    /**
     * 推荐 reel 底部广告容器，adType 为 0 时不展示。
     */
    override fun getDrawBoxAdBannerView(): View? = when (adType) {
        // When adType is 0, the box banner is hidden. Other types use the parent's view.
        0 -> null
        else -> super.getDrawBoxAdBannerView()
    }

    /**
     * 短剧底部 Banner 广告，创建后同时记录到 holder。
     */
    override fun getDetailAdBannerView(): View? = when (adType) {
        0 -> {
            val activity = holder.gnActivity
            val adView = BannerAds.createBannerView(activity, "104097698")
            // The holder records the result, which may be null when no banner is built.
            holder.bannerView = adView
            adView
        }
        else -> super.getDetailAdBannerView()
    }

    /**
     * 短剧内 Draw 广告的插入位置。
     */
    override fun getDetailDrawAdPositions(): MutableList<Int> = when (adType) {
        // Both branches read the same lazily loaded positions.
        0 -> DrawAdConfig.lazyConfig.value.positions
        else -> DrawAdConfig.lazyConfig.value.positions
    }

    /**
     * 上滑短剧视图主体广告，每次调用新建一个 DrawAdView。
     */
    override fun getDetailAdDrawView(): IDJXCustomView = when (adType) {
        // A new view is made on each call, bound to the holder's current activity.
        0 -> DrawAdView(holder.gnActivity)
        else -> DrawAdView(holder.gnActivity)
    }
}
