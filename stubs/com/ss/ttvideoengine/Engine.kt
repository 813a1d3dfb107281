// Stand-in for TTVideoEngine: no video engine runs here, so its deferred jobs have nothing to do.
package com.ss.ttvideoengine

import android.util.Log

class TTVideoEngineMonitor {
    companion object { fun a(x: TTVideoEngineMonitor) {} }
}

class TTVideoEnginePool {
    val engines = ArrayList<Any>()
    fun doReleaseCoreEnginesAndCodecAsync() = engines.clear()
}

object a_2 {
    @JvmStatic fun v(msg: String, arg: Any?) {
        Log.v("TTVideoEngine", "$msg$arg")
    }
}
