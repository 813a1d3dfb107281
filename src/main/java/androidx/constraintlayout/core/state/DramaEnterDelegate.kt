package androidx.constraintlayout.core.state

import android.app.Activity
import android.content.Context
import android.content.Intent
import com.bytedance.sdk.djx.model.DJXDrama
import com.kq.bjmfdj.gnsdk.GnDJPlayActivity

// Enter delegate of the drama draw feed, selected by kind: 15 opens the tapped drama in the player.
class DramaEnterDelegate(val kind: Int) {

    fun onEnter(context: Context, drama: DJXDrama) {
        when (kind) {
            15 -> context.startActivity(
                Intent(context, GnDJPlayActivity::class.java)
                    .putExtra("DJFlag_id", drama.id)
                    .putExtra("DJFlag_Index", drama.index)
                    .apply { if (context !is Activity) addFlags(Intent.FLAG_ACTIVITY_NEW_TASK) }
            )
        }
    }
}
