package core

import app.ads.DramaAdProvider
import app.ads.DramaUnlockListener
import app.ads.NovelReaderManager
import com.bytedance.sdk.djx.DJXSdk
import com.bytedance.sdk.djx.IDJXWidget
import com.bytedance.sdk.djx.model.DJXDramaDetailConfig
import com.bytedance.sdk.djx.model.DJXDramaUnlockAdMode

// The DJX widgets in use (detail player, home draw feed), their detail config and play speed.
class DjxHelper {
    var dramaWidget: IDJXWidget? = null
    var drawWidget: IDJXWidget? = null
    var onDramaDestroyed: (() -> Unit)? = null
    var speed = 1f

    // Free episodes, then the unlock flow and ad views of app.ads, fed with the reader manager's holder.
    fun createDetailConfig(): DJXDramaDetailConfig {
        val holder = NovelReaderManager.instance.activityHolder
        val config = DJXDramaDetailConfig.obtain(DJXDramaUnlockAdMode.MODE_SPECIFIC, FREE_SET, DramaUnlockListener(holder))
        config.adCustomProvider(DramaAdProvider(holder, 0))
        return config
    }

    fun detailConfig() = createDetailConfig()

    companion object {
        const val FREE_SET = 3
        @JvmStatic fun isSdkReady() = DJXSdk.isStartSuccess()
    }
}
