/*
 * Loads one express banner ad into a reusable container inside this reader banner view, and makes
 * the view a strip 45/300 of the screen width tall. loadBannerAd does nothing until adEnabled is
 * true, and it needs activity and adCodeId set first. The inflated container is found again by its
 * tag. Its inner frame, the shared ad loader and this view go to BannerAdListener, which receives
 * the load result.
 */
package com.kq.bjmfdj.gnsdk

import android.app.Activity
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import com.bytedance.sdk.djx.utils.UIUtil
import com.bytedance.sdk.nov.api.widget.AbsNovBannerView
import com.bytedance.sdk.openadsdk.AdSlot
import com.bytedance.sdk.openadsdk.TTAdSdk
import com.sh.gddj.R
import adlog.AdLog
import appcontext.AppContextHolder
import core.BannerAdListener

class GnBannerView(context: Activity, attributeSet: AttributeSet?) : AbsNovBannerView(context, attributeSet) {
    override var realMeasureHeight: Int = 0
    private val bannerTag: String = "banner_tag"
    var activity: Activity? = null
    var mCloseAd: Boolean = false
    /**
     * banner广告位id
     */
    var adCodeId: String? = null
    var adEnabled = false

    override fun updateByTheme(style: Int) {}

    fun loadBannerAd() {
        if (!adEnabled) {
            return
        }
        // Looking the container up by its tag first means repeated calls reuse one inflated layout
        // instead of adding a new child each time.
        var container = findViewWithTag<View>(bannerTag)
        if (container == null) {
            container = inflate(activity, R.layout.story_view_reader_banner, null)
            container.tag = bannerTag
            addView(container)
        }
        val adLoader = AdLog.getAdLoader()
        // Both activity and adCodeId must be set before this call, because the !! throws
        // NullPointerException when either is null.
        val hostActivity = activity!!
        val bannerContainer: ViewGroup = container.findViewById(R.id.fl_banner_container)
        val codeId = adCodeId!!
        val screenWidth = UIUtil.getScreenWidth(AppContextHolder.getAppContext())
        val widthDp = UIUtil.px2dp(screenWidth.toFloat())
        // Express banner with a 300:45 aspect ratio across the full screen width
        val slot = AdSlot.Builder().setCodeId(codeId).setAdCount(1).setSupportDeepLink(true)
            .setImageAcceptedSize(screenWidth, 0)
            .setExpressViewAcceptedSize(
                widthDp,
                UIUtil.px2dp(UIUtil.getScreenWidth(AppContextHolder.getAppContext()) * 45f / 300f)
            ).build()
        TTAdSdk.getAdManager().createAdNative(hostActivity)
            .loadBannerExpressAd(slot, BannerAdListener(adLoader, bannerContainer, this))
        // The height is set as soon as the request is made, not when the ad arrives. A 1080 px
        // wide screen gives 1080 * 45 / 300 = 162 px.
        realMeasureHeight = (UIUtil.getScreenWidth(AppContextHolder.getAppContext()) * 45f / 300f).toInt()
        visibility = View.VISIBLE
    }
}
