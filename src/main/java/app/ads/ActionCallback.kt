/*
 * One object acts as both an NOV data callback and a result callback. kind decides what onResult
 * does, and any kind other than 3 or 4 passes the result on as a story list to the LoginCallback2
 * target.
 */
package app.ads

import android.content.Intent
import app.welfare.HostCallback
import com.bytedance.sdk.djx.model.DJXError
import com.bytedance.sdk.djx.model.DJXOthers
import com.bytedance.sdk.nov.api.INovCallback
import com.kq.bjmfdj.gnsdk.GnOpenAdActivity
import com.kq.bjmfdj.ui.main.MainActivity

// Kind 2: NOV stories to a LoginCallback2; 3: splash over, open the main screen; 4: action result to its host.
class ActionCallback(val kind: Int, val target: Any) : INovCallback<Any>, ResultCallback {
    /**
     * A null or non-list result reaches the target as an empty list.
     */
    override fun onSuccess(data: Any?, others: DJXOthers?) =
        (target as LoginCallback2).onDramasLoaded(data as? List<*> ?: emptyList<Any>())

    override fun onError(error: DJXError) = (target as LoginCallback2).onError(error.toString())

    override fun onResult(result: Any?) {
        when (kind) {
            3 -> (target as GnOpenAdActivity).run {
                // When the splash activity is already finishing, no main screen is started.
                if (!isFinishing) { startActivity(Intent(this, MainActivity::class.java)); finish() }
            }
            4 -> (target as HostCallback).onActionResult(result)
            else -> onSuccess(result, null)
        }
    }
}
