// Stand-in for GroMore mediation (msdk): its log helper, to logcat.
package com.bytedance.msdk.adapter.gdt.base.utils

import android.util.Log

object MediationApiLog {
    @JvmStatic
    fun i(tag: String, msg: String) {
        Log.i(tag, msg)
    }
}
