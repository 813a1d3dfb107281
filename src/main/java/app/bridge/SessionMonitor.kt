package app.bridge

import android.content.Context
import android.os.SystemClock
import android.util.Printer
import monitor.EventRingBuffer
import monitor.MessageObserver
import org.json.JSONObject
import java.io.File

// Native-crash counter, kept in a file of the app's files dir.
class NativeCrashState(val context: Context) {
    var crashCount = 0
    var lastUptime = 0L
    var recorded = false

    fun countFile() = File(context.filesDir, "npth_native_crash_count")
}

// One looper-monitoring session.
class SessionStats {
    var mode = 0
    var flags = 0
    var interval = 0
    var tid = 0
    var startWallTime = 0L
    var startTime = 0L
    var startCpuTime = 0L
    var started = false
    var scene: String? = null
    lateinit var buffer: EventRingBuffer
    lateinit var listener: SessionListener
}

// One slow message (or a whole session): where, how long, CPU time.
class SessionEntry {
    var scene: String? = null
    var duration = 0L
    var cpuTime = 0L
    var mode = 0

    fun toJson(): JSONObject = JSONObject().put("scene", scene).put("duration", duration).put("cpu_time", cpuTime).put("mode", mode)
}

// Times each main-looper message; one slower than stats.interval ms goes into the ring buffer.
class SessionListener(val stats: SessionStats) : Printer {
    private var start = 0L

    @Suppress("UNCHECKED_CAST")
    override fun println(x: String) {
        if (x.startsWith(">>>>>")) {
            start = SystemClock.uptimeMillis()
            return
        }
        val took = SystemClock.uptimeMillis() - start
        if (start == 0L || took <= stats.interval) return
        val items = stats.buffer.items as MutableList<Any?>
        synchronized(items) {
            items.add(SessionEntry().apply { scene = x.take(120); duration = took; mode = stats.mode })
            while (items.size > stats.buffer.capacity) items.removeAt(0)
        }
    }
}

object LooperMonitorRegistry {
    var installed = false
    var observer: MessageObserver? = null
    val listeners: MutableList<SessionListener> = ArrayList()
}

// The main looper's printer: each line goes to the kept printers, the observers and the session listeners.
class CompositePrinter : Printer {
    var printers: MutableList<Printer> = ArrayList()
    var observers: MutableList<MessageObserver> = ArrayList()
    var hasObservers = false

    override fun println(x: String) {
        for (p in printers) p.println(x)
        if (hasObservers) for (o in observers) (o as? Printer)?.println(x)
        synchronized(LooperMonitorRegistry.listeners) { for (l in LooperMonitorRegistry.listeners) l.println(x) }
    }
}
