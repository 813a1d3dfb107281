// Stand-in for APM Insight (crash SDK): native-crash switch; no native library here.
package com.apm.insight.nativecrash

object NativeImpl {
    // true while native crash capture is on
    @JvmField var c_3 = false

    @JvmStatic
    fun f(enable: Boolean) {
        c_3 = enable
    }

    // CPU ticks of thread tid; none measured without the native library.
    @JvmStatic
    fun n(tid: Int): Long = 0L
}
