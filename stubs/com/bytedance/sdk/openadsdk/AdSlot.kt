// Stand-in for the CSJ (Pangle) ad SDK: ad request settings, the manager and the error type.
package com.bytedance.sdk.openadsdk

import android.content.Context
import com.bytedance.sdk.openadsdk.mediation.ad.MediationAdSlot

class AdSlot {
    var codeId = ""
    var expressH = 0f // dp
    var mediationAdSlot: MediationAdSlot? = null

    class Builder {
        private val s = AdSlot()
        fun setCodeId(id: String) = apply { s.codeId = id }
        fun setExpressViewAcceptedSize(w: Float, h: Float) = apply { s.expressH = h }
        // One placeholder ad fills the width; count, deep links and image size change nothing here.
        fun setAdCount(n: Int) = this
        fun setSupportDeepLink(b: Boolean) = this
        fun setImageAcceptedSize(w: Int, h: Int) = this
        fun setMediationAdSlot(m: MediationAdSlot?) = apply { s.mediationAdSlot = m }
        fun build() = s
    }
}

class TTAdManager {
    fun createAdNative(ctx: Context) = TTAdNative(ctx)
}

class CSJAdError(val code: Int, val msg: String) {
    override fun toString() = "CSJAdError($code, $msg)"
}
