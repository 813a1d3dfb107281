// Stand-in for the CSJ (Pangle) mediation: extra objects handed to the mediated networks.
package com.bytedance.sdk.openadsdk.mediation.ad

class MediationAdSlot {
    val extras = HashMap<String, Any?>()

    class Builder {
        private val s = MediationAdSlot()
        fun setExtraObject(key: String, value: Any?) = apply { s.extras[key] = value }
        fun build() = s
    }
}
