package app.ads

import android.content.Intent
import com.bytedance.sdk.djx.model.DJXDrama
import com.bytedance.sdk.nov.api.model.NovStory
import com.kq.bjmfdj.GnApplication
import com.kq.bjmfdj.gnsdk.GnDJPlayActivity

interface ResultCallback {
    fun onResult(result: Any?) = onRewardResult(result)
    fun onRewardResult(result: Any?) {}
}

// Results and events of MultiTypeHandler and the replay callback; all no-ops by default.
interface ResultCallback2 {
    fun onRewardResult(result: Any?) {}
    fun onCsjListLoaded(csjList: ArrayList<*>) {}
    fun notifyLoginUpdate() {}
    fun navigateToMain() {}
}

// Reopens the drama (player) or story (reader) that a replay request loaded.
fun ResultCallback2(kind: Int): ResultCallback2 = object : ResultCallback2 {
    override fun onCsjListLoaded(csjList: ArrayList<*>) = onRewardResult(csjList)
    override fun onRewardResult(result: Any?) {
        val ctx = GnApplication.appContext
        when (val r = if (result is List<*>) result.firstOrNull() else result) {
            is NovStory -> NovelReaderManager.instance.openReader(r) // a NovStory is a DJXDrama too: test it first
            is DJXDrama -> ctx.startActivity(Intent(ctx, GnDJPlayActivity::class.java).putExtra("DJFlag_id", r.id)
                .putExtra("DJFlag_Index", r.index).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
        }
    }
}

interface LoginCallback2 {
    fun onError(message: String)
    fun onDramasLoaded(dramas: List<*>)
}
