package mediation

import com.bytedance.msdk.adapter.gdt.base.proto.MediationBaseAdBridge
import gdt.Fn
import gdt.NO_FN
import gdt.send

// The mediation's GDT full-screen video ad; its events go to mGMAd.
class FullVideoAdBridge : MediationBaseAdBridge()

// A native ad as the mediation sees it: click (1009) and show (1008) go to callback.
open class NativeAdBridge {
    var callback: Fn = NO_FN
    fun notifyOnClickAd() = callback.send(1009)
    fun notifyOnShowAd() = callback.send(1008)
}
