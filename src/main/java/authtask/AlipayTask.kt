package authtask

import android.app.Activity
import android.net.Uri
import android.os.Handler
import android.os.Looper
import app.ads.AlipayAuthCallback
import com.kq.bjmfdj.ui.main.MainActivity
import org.json.JSONObject

// One Alipay sign-in request from the activity; the listener hears the answer.
class AlipayTask(activity: MainActivity) {
    val mActivity: Activity = activity
    val mHandler = Handler(Looper.getMainLooper())
    var mListener: AlipayAuthCallback? = null
    var mIsRunning = false

    // The payload the Alipay client gets: when, the notify name the answer comes back under, and the parameters.
    fun buildPayload(now: Long, notifyName: String, bundle: String): String? = JSONObject()
        .put("startTime", now.toString())
        .put("session", notifyName)
        .put("package", mActivity.packageName)
        .put("params", bundle)
        .toString()

    companion object {
        var sLastAuthTime = 0L
        val sPendingAuths: MutableMap<String, AlipayAuthCallback?> = HashMap()

        // k=v pairs joined with &, each part URL-encoded; an empty map is refused.
        fun encodeParams(params: Map<String, String>): String {
            require(params.isNotEmpty()) { "empty params" }
            return params.entries.joinToString("&") { Uri.encode(it.key) + "=" + Uri.encode(it.value) }
        }
    }
}
