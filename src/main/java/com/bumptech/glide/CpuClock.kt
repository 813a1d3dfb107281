package com.bumptech.glide

import android.system.Os
import android.system.OsConstants

// CPU clock: milliseconds per clock tick, so ticks * msPerTick() is CPU time in ms.
object CpuClock {
    private val tickMillis by lazy { runCatching { 1000L / Os.sysconf(OsConstants._SC_CLK_TCK).also { require(it > 0) } }.getOrDefault(10L) }

    @JvmStatic
    fun msPerTick(): Long = tickMillis
}
