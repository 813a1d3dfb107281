package mediation

import android.app.Activity
import app.adn.AdnCallbackAdapter
import app.ui.bridge.AdCallbackBridge
import com.bytedance.msdk.adapter.gdt.base.proto.MediationBaseAdBridge
import gdt.AdnAdLoader
import gdt.send

// The mediation's GDT full-screen video ad; its events go to mGMAd.
class FullVideoAdBridge : MediationBaseAdBridge() {
    // Video events through AdnCallbackAdapter(7), the reward through AdCallbackBridge(20); load events go to the loader's callback.
    fun load(activity: Activity, posId: String) =
        AdnAdLoader().also { it.load(activity, posId, AdnCallbackAdapter(7, this), AdCallbackBridge(20, this)) }
}

// A native ad as the mediation sees it: click (1009) and show (1008) go to callback.
open class NativeAdBridge : AdnAdLoader() {
    fun notifyOnClickAd() = callback.send(1009)
    fun notifyOnShowAd() = callback.send(1008)
}
