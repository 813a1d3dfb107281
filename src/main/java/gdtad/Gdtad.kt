package gdtad

import android.app.Activity
import android.content.Context
import app.adn.AdnCallbackAdapter
import app.bridge.MultiTypeHandler
import com.qq.e.ads.banner2.UnifiedBannerView
import com.qq.e.ads.nativ.NativeUnifiedAD
import com.qq.e.ads.nativ.NativeUnifiedADData
import com.qq.e.comm.util.AdError
import gdt.AdErrorWrapper
import gdt.AdnAdLoader
import gdt.Fn
import gdt.NO_FN
import gdt.send

// Anything the mediation listens to through one event sink.
open class FnHolder {
    var callback: Fn = NO_FN
}

// The ad object handed to the mediation (key 50005), with the banner view it shows.
class AdListenerTarget : FnHolder() {
    var bannerView: UnifiedBannerView? = null
    fun handleClick() = callback.send(60004)
}

class AdnCallbackHolder : FnHolder() {
    fun notifyClick() = callback.send(60004)
}

// A rewarded GDT video: load events and the reward (MultiTypeHandler 21) go to callback.
class RewardAdLoader : FnHolder() {
    fun load(activity: Activity, posId: String) =
        AdnAdLoader().also { it.callback = callback; it.load(activity, posId, reward = MultiTypeHandler(21, this)) }
}

class UnifiedNativeAdLoader : FnHolder() {
    fun load(context: Context, posId: String, count: Int) = NativeUnifiedAD(context, posId, MultiTypeHandler(10, this)).loadData(count)
}

// A GDT banner or native load; loadCallback and callback are one sink.
class AdnNativeLoader {
    var loadCallback: Fn = NO_FN
    var callback: Fn
        get() = loadCallback
        set(value) { loadCallback = value }
    var bannerView: UnifiedBannerView? = null
    var bannerAd: AdListenerTarget? = null

    fun loadBanner(activity: Activity, posId: String) {
        bannerView = UnifiedBannerView(activity, posId, MultiTypeHandler(9, this)).also { it.loadAD() }
    }

    // A native load delivers only its first ad (AdnCallbackAdapter 8).
    fun loadNative(context: Context, posId: String) = NativeUnifiedAD(context, posId, AdnCallbackAdapter(8, this)).loadData(1)

    companion object {
        @JvmStatic
        fun notifyLoadFailed(loader: AdnNativeLoader, error: AdError?) =
            loader.loadCallback.send(60001, 50006 to AdErrorWrapper(error))
    }
}

// One native ad of a load; eventAdapter receives its GDT events (set before adData), clicks go through its ad.
class NativeAdItem : mediation.NativeAdBridge() {
    var shown = false
    var eventAdapter: AdnCallbackAdapter? = null
    var adData: NativeUnifiedADData? = null
        set(value) { field = value; value?.setNativeAdEventListener(eventAdapter); prepareAd() }
}
