package gdt

import android.app.Activity
import android.content.Context
import app.adn.AdnCallbackAdapter
import app.ui.bridge.AdCallbackBridge
import com.bytedance.msdk.adapter.gdt.base.proto.MediationBaseAdBridge
import com.qq.e.ads.banner2.UnifiedBannerView
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD
import com.qq.e.ads.interstitial2.UnifiedInterstitialMediaListener
import com.qq.e.ads.nativ.NativeExpressADView
import com.qq.e.comm.listeners.ADRewardListener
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

    // Loads a GDT banner for this slot; its events reach mGMAd through AdCallbackBridge(4, bridge).
    fun load(activity: Activity, posId: String, mGMAd: Fn?): GdtBannerBridge {
        val listener = AdCallbackBridge(4, null)
        val bridge = GdtBannerBridge(UnifiedBannerView(activity, posId, listener), AdLoaderConfig(this))
        bridge.mGMAd = mGMAd
        listener.target = bridge
        bridge.bannerView.loadAD()
        return bridge
    }
}

// The mediation's GDT banner: its view and slot config; the bid goes through setCpm/setCpmLevel.
class GdtBannerBridge(val bannerView: UnifiedBannerView, val loaderConfig: AdLoaderConfig) : MediationBaseAdBridge() {
    var notified = false // a load result (success or failure) has been reported
}

// A GDT interstitial/full-screen load: load events go to callback, the ready ad carries its own sink.
open class AdnAdLoader {
    var callback: Fn = NO_FN
    var ad: AdListenerTarget? = null
    var interstitialAd: UnifiedInterstitialAD? = null

    // Loads through AdnCallbackAdapter(0, this); media and reward listeners make it a full-screen video.
    fun load(activity: Activity, posId: String, media: UnifiedInterstitialMediaListener? = null, reward: ADRewardListener? = null) {
        interstitialAd = UnifiedInterstitialAD(activity, posId, AdnCallbackAdapter(0, this)).apply {
            setMediaListener(media)
            setRewardListener(reward)
            loadAD()
        }
    }
    // Builds the ad object handed over with the load result (key 50005).
    fun prepareAd() {
        if (ad == null) ad = AdListenerTarget()
    }
}

// A GDT express (template) ad load; its video events go to callback.
class AdnExpressLoader {
    var callback: Fn = NO_FN
    var view: NativeExpressADView? = null

    fun load(context: Context) {
        view = NativeExpressADView(context).apply { setMediaListener(AdnCallbackAdapter(0, this@AdnExpressLoader)); render() }
    }
}
