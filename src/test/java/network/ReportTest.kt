/*
 * Tests event reporting through the view model and through HttpReporter. Each outcome is read back
 * from the latest "zwt" log line, covering a good backend, a path that 404s, an encrypted
 * reporter, and a port with nothing listening.
 */
package network

import backend.BackendServer
import com.kq.bjmfdj.data.GnThePostViewModel
import org.json.JSONObject
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class ReportTest {
    /**
     * Clears the log, reports, then polls up to 100 times, 50 ms apart, for the last "zwt" message
     * not starting with r or d. It returns null if none appears.
     */
    private fun report(r: HttpReporter?, path: String): String? {
        ShadowLog.clear()
        if (r == null) GnThePostViewModel().report("play") else r.report(path, JSONObject().put("event", "play"))
        repeat(100) {
            Thread.sleep(50)
            ShadowLog.getLogsForTag("zwt").lastOrNull { it.msg[0] !in "rd" }?.let { return it.msg }
        }
        return null
    }

    @Test
    fun reportAnswersFromBackend() {
        val url = BackendServer.start()
        val n = BackendServer.reports.size
        assertEquals("上报成功", report(null, ""))
        assertEquals("play", BackendServer.reports[n].getString("event"))
        // Points the client at a path the server answers with 404.
        System.setProperty("backend.url", url + "none/")
        assertEquals(" response.message(): Client Error", report(null, ""))
        // The server is already running, so this only restores backend.url.
        BackendServer.start()
        // Encrypted: the backend's plain JSON does not decrypt, so no code.
        assertEquals("上报失败", report(HttpReporter(url, true, "k"), "api/report"))
        assertTrue(report(HttpReporter("http://127.0.0.1:1/"), "x")!!.startsWith("onFailure"))
    }
}
