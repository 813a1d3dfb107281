/*
 * Tests MultiTypeHandler's companion: the singleton and its looper monitor, the session stats
 * JSON, the event array, and the native crash count file. ShadowTicks replaces NativeImpl.n so
 * that the thread's CPU ticks are whatever the test sets. @Before clears the singleton and its
 * stats so each test installs them afresh.
 */
package app.bridge

import android.os.Looper
import android.os.SystemClock
import com.apm.insight.g
import com.apm.insight.nativecrash.NativeImpl
import looper.LooperMonitor
import org.junit.Assert.*
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.*

// Thread CPU ticks as a test sets them.
@Implements(NativeImpl::class)
class ShadowTicks { companion object { var ticks = 0L; @JvmStatic @Implementation fun n(tid: Int) = ticks } }

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowTicks::class])
class MonitorTest {
    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * m is a short alias for the companion object whose state the tests reset and read.
     */
    private val m = MultiTypeHandler

    @Before
    fun reset() {
        m.instance = null
        m.sessionStats = null
        g.t = false
    }

    @Test
    fun monitorInstalledOnceWithStatsAndEvents() {
        g.t = true
        ShadowTicks.ticks = 40
        // Repeated getInstance calls return one instance, whose stats use an interval of 300.
        assertSame(m.getInstance(app), m.getInstance(app))
        assertEquals(300, m.sessionStats!!.interval)
        val printer = LooperMonitor.printer
        val listeners = LooperMonitorRegistry.listeners.size
        // A second handler of type 0 adds exactly one listener to the registry, while the main
        // looper's mLogging still holds the printer LooperMonitor installed.
        MultiTypeHandler(app, 0)
        assertEquals(listeners + 1, LooperMonitorRegistry.listeners.size)
        assertSame(printer, Looper::class.java.getDeclaredField("mLogging").apply { isAccessible = true }.get(Looper.getMainLooper()))

        m.sessionStats!!.mode = 2
        ShadowTicks.ticks = 55
        // Ticks go from 40 to 55, and the 15 ticks between the two reads come out as a cpu_time of
        // 150. The duration is the 4000 ms added to the current uptime.
        assertEquals("""{"duration":4000,"cpu_time":150,"mode":2}""", m.buildStatsJson(SystemClock.uptimeMillis() + 4000).toString())
        m.sessionStats!!.buffer.items.addAll(listOf(SessionEntry(), null, SessionEntry().apply { duration = 7 }))
        // Null entries are skipped, and ids count only the non-null entries, so the third item
        // gets id 2.
        assertEquals(listOf(1 to 0L, 2 to 7L), m.buildEventArray()!!.run { (0 until length()).map { getJSONObject(it).run { getInt("id") to getLong("duration") } } })
    }

    @Test
    fun nativeCrashCountFile() {
        val state = m.getInstance(app).target as NativeCrashState
        val file = state.countFile().apply { delete() }
        val seen = ArrayList<Boolean>()
        // Each check clears c_3 first, then records whether checkNativeCrashFlag set it.
        fun check() { NativeImpl.c_3 = false; m.checkNativeCrashFlag(); seen += NativeImpl.c_3 }
        check()
        // Recording a session writes the count file, which starts at "1".
        m.recordNativeSession()
        assertEquals("1", file.readText())
        check()
        m.recordNativeSession()
        check()
        file.writeText("x1")
        check()
        assertEquals(listOf(true, true, false, false), seen) // no file, 1, 2, bad (deleted, no call)
        // Reading an unparseable count deletes the file without setting the flag, and the state is
        // marked as recorded.
        assertTrue(state.recorded && !file.exists())
    }
}
