package gdt

import com.bytedance.msdk.adapter.gdt.base.proto.MediationBaseAdBridge
import com.qq.e.ads.banner2.UnifiedBannerView
import com.qq.e.comm.util.AdError
import gdtad.AdListenerTarget

// A GDT error as the mediation reads it under key 50006.
class AdErrorWrapper(val error: AdError?) {
    val code: Int get() = error?.errorCode ?: -1
    val message: String get() = error?.errorMsg ?: "未知错误"
}

// A banner slot as the mediation set it up.
class AdLoaderConfig(val loader: BannerLoader)

// bidding: 1 client bidding, 2 multi bidding, else waterfall; load results go to sink.
class BannerLoader(private val bidding: Int, private val sink: Fn = NO_FN) {
    fun isClientBidding() = bidding == 1
    fun isMultiBidding() = bidding == 2
    fun notifyAdSuccess(bridge: GdtBannerBridge, listener: Any?) = sink.send(60008, 50005 to bridge)
    fun notifyAdFailed(code: Int, message: String?) = sink.send(60001, 8014 to code, 8015 to message)
}

// The mediation's GDT banner: its view and slot config; the bid goes through setCpm/setCpmLevel.
class GdtBannerBridge(val bannerView: UnifiedBannerView, val loaderConfig: AdLoaderConfig) : MediationBaseAdBridge() {
    var notified = false // a load result (success or failure) has been reported
}

// A GDT interstitial/full-screen load: load events go to callback, the ready ad carries its own sink.
class AdnAdLoader {
    var callback: Fn = NO_FN
    var ad: AdListenerTarget? = null
    // Builds the ad object handed over with the load result (key 50005).
    fun prepareAd() {
        if (ad == null) ad = AdListenerTarget()
    }
}

// A GDT express (template) ad load; its video events go to callback.
class AdnExpressLoader {
    var callback: Fn = NO_FN
}
