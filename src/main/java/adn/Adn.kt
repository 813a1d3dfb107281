package adn

import android.app.Activity
import android.content.Context
import app.ui.bridge.AdCallbackBridge
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD
import com.qq.e.ads.nativ.NativeUnifiedAD
import com.qq.e.ads.nativ.NativeUnifiedADData
import com.qq.e.comm.util.AdError
import gdt.AdErrorWrapper
import gdt.Fn
import gdt.NO_FN
import gdt.send

// A GDT object the mediation listens to through bridge.
open class AdnTarget {
    var bridge: Fn = NO_FN
    fun notifyClicked() = bridge.send(60004)
}

class AdListenerTarget : AdnTarget()

// A native ad handed over by AdnCallbackAdapter; listener is the GDT media listener bound to it.
class AdnNativeItem : AdnTarget() {
    var ready = false
    var listener: Any? = null
    var adData: NativeUnifiedADData? = null
}

// The loaded interstitial as handed to the mediation (key 50005).
class InterstitialHolder : AdnTarget() {
    var interstitialAd: UnifiedInterstitialAD? = null
}

// An interstitial load; interstitialHolder is made once, on the first onADReceive.
class InterstitialAdHolder(val interstitialAd: UnifiedInterstitialAD? = null) : AdnTarget() {
    var interstitialHolder: InterstitialHolder? = null

    companion object {
        // Loads a GDT interstitial whose events reach bridge through AdCallbackBridge(9, holder).
        fun load(activity: Activity, posId: String, bridge: Fn): InterstitialAdHolder {
            val listener = AdCallbackBridge(9, null)
            return InterstitialAdHolder(UnifiedInterstitialAD(activity, posId, listener)).also {
                it.bridge = bridge
                listener.target = it
                it.interstitialAd!!.loadAD()
            }
        }
    }
}

class NativeAdHolder : AdnTarget() {
    fun load(context: Context, posId: String, count: Int) = NativeUnifiedAD(context, posId, AdCallbackBridge(10, this)).loadData(count)

    companion object {
        @JvmStatic
        fun notifyError(holder: NativeAdHolder, error: AdError?) =
            holder.bridge.send(60001, 50006 to AdErrorWrapper(error))
    }
}

// One item of a native load; listener is its click action.
class NativeAdItem {
    var destroyed = false
    var listener: Any? = null
    var adData: NativeUnifiedADData? = null
}
