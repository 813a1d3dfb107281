// Stand-in for APM Insight (crash SDK): the flags callers read.
package com.apm.insight

// t: looper session monitoring on
object g {
    @JvmField var t = false
}

// a: the crash SDK's lock object
object b {
    @JvmField val a = Any()
}
