package core

import app.ads.DramaAdProvider
import app.ads.DramaUnlockListener
import app.ads.NovelReaderManager
import app.feed.dispatch.DispatchTask
import appcontext.AppContextHolder
import androidx.lifecycle.ViewModelProvider
import com.kq.bjmfdj.data.GnTheGetViewModel
import com.kq.bjmfdj.ui.theater.TheaterFragment
import com.sh.gddj.R
import com.bytedance.sdk.djx.DJXSdk
import com.bytedance.sdk.djx.IDJXWidget
import com.bytedance.sdk.djx.model.DJXDrama
import com.bytedance.sdk.djx.model.DJXError
import com.bytedance.sdk.djx.model.DJXOthers
import com.bytedance.sdk.nov.api.INovCallback
import com.bytedance.sdk.djx.model.DJXDramaDetailConfig
import com.bytedance.sdk.djx.model.DJXDramaUnlockAdMode

// The DJX widgets in use (detail player, home draw feed), their detail config and play speed.
class DjxHelper {
    var dramaWidget: IDJXWidget? = null
    var drawWidget: IDJXWidget? = null
    // The closed player's watch history (its latest drama) goes to DramaCache through DispatchTask 26.
    var onDramaDestroyed: (() -> Unit)? = {
        DJXSdk.service()?.getDramaHistory(1, 1, object : INovCallback<List<DJXDrama?>> {
            override fun onSuccess(data: List<DJXDrama?>, others: DJXOthers?) {
                DispatchTask(26, data).run()
                // 剧场 on screen reloads its continue card from the filled cache (its view was built before).
                (AppContextHolder.getInstance().mainActivity?.supportFragmentManager?.findFragmentById(R.id.container) as? TheaterFragment)
                    ?.let { it.continueShown = false; DispatchTask(23, ViewModelProvider(it)[GnTheGetViewModel::class.java]).run() }
            }
            override fun onError(error: DJXError) {}
        })
    }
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
