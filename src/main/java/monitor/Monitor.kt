package monitor

import android.os.Process
import android.os.SystemClock
import android.util.Printer
import app.bridge.SessionStats

// The last capacity session entries (slow messages), oldest dropped first.
class EventRingBuffer {
    var items: MutableList<Any?> = ArrayList()
    var capacity = 100

    // SessionListener adds under a lock on items.
    fun snapshot(): Iterable<Any?> = synchronized(items) { ArrayList(items) }
}

// Times each main-looper message from its ">>>>> Dispatching" line to its "<<<<< Finished" line.
class MessageObserver(val kind: Int) : Printer {
    private var start = -1L
    var lastDuration = 0L
    var count = 0

    override fun println(x: String) {
        if (x.startsWith(">>>>>")) {
            start = SystemClock.uptimeMillis()
        } else if (x.startsWith("<<<<<") && start >= 0) {
            lastDuration = SystemClock.uptimeMillis() - start
            count++
            start = -1
        }
    }
}

// Run on the monitored thread: records where the session starts.
class MonitorTask(val kind: Int, private val stats: SessionStats) : Runnable {
    override fun run() {
        stats.tid = Process.myTid()
        stats.startWallTime = System.currentTimeMillis()
        stats.startTime = SystemClock.uptimeMillis()
        stats.startCpuTime = com.bumptech.glide.CpuClock.msPerTick() * com.apm.insight.nativecrash.NativeImpl.n(stats.tid)
    }
}
