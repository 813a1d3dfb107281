/*
 * Plays a drama in a full-screen screen. It reads the drama id and episode index from the intent,
 * builds the drama detail widget through the drama SDK, and hosts the widget's fragment in
 * dj_content. It also requests the drama's info, resets the speed list and keeps the screen on
 * while resumed. The widget is stored on the shared djxHelper in onCreate and destroyed and
 * cleared in onDestroy. ImageLoader.speedListener follows the same set-then-null order.
 */
package com.kq.bjmfdj.gnsdk

import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.fragment.app.Fragment
import androidx.navigation.ClickActionListener
import com.bytedance.sdk.djx.DJXSdk
import com.bytedance.sdk.djx.IDJXWidget
import com.bytedance.sdk.djx.model.DJXDramaDetailConfig
import com.bytedance.sdk.djx.params.DJXWidgetDramaDetailParams
import com.kq.bjmfdj.base.BaseActivity
import com.kq.bjmfdj.ui.theater.play_speed.SpeedListAdapter
import com.sh.gddj.R
import action.ClickAction
import app.ads.ContentType
import app.ui.bridge.AdCallbackBridge
import com.kq.bjmfdj.data.PostViewDramaInfo
import drama.DramaCallback
import state.DramaState
import ads.AdManager
import core.DjxHelper
import app.ads.DramaCache
import core.SpeedChangeCallback
import drama.DramaManager
import loader.ImageLoader

class GnDJPlayActivity : BaseActivity() {

    private var mID: Long by ClickAction(1)
    private var mIndex: Int by ClickAction(1)
    private var mDuration: Long by ClickAction(1)
    /**
     * Stays null when the SDK is not ready. onDestroy relies on that to know whether a widget was
     * built.
     */
    private var fragment: Fragment? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_djplay)
        // finish does not end onCreate. The same readiness check at the fragment step leaves
        // fragment null, and the early return below stops before any widget work.
        if (!DjxHelper.isSdkReady()) {
            finish()
        }
        // 获取状态栏高度资源ID
        val resourceId = resources.getIdentifier("status_bar_height", "dimen", "android")
        // 获取状态栏高度
        val statusBarHeight = if (resourceId > 0) {
            resources.getDimensionPixelSize(resourceId)
        } else {
            0
        }
        val dj = findViewById<FrameLayout>(R.id.flDjSpeed)
        dj.setPadding(0, statusBarHeight, 0, 0)

        window.run {
            decorView.systemUiVisibility =
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
            statusBarColor = Color.TRANSPARENT
            navigationBarColor = getColor(R.color.dark_bg)
        }
        // Missing extras give id 0, episode index 1 and duration 0.
        mID = intent.getLongExtra("DJFlag_id", 0L)
        mIndex = intent.getIntExtra("DJFlag_Index", 1)
        mDuration = intent.getLongExtra("DJFlag_Duration", 0L)
        val djxHelper = DramaManager.getInstance().djxHelper
        val dramaId = mID
        val index = mIndex
        // With a history entry, its index replaces the intent's, so intent index 1 with stored
        // index 5 opens episode 5. Both branches store the new widget on djxHelper so onDestroy
        // can release it.
        fragment = if (!DjxHelper.isSdkReady()) {
            null
        } else {
            // Resume from the stored episode when a play history exists
            val history = DramaCache.instance.findHistory(dramaId)
            if (history == null) {
                val params = DJXWidgetDramaDetailParams.obtain(dramaId, index, djxHelper.createDetailConfig())
                DJXSdk.factory().createDramaDetail(params).also { djxHelper.dramaWidget = it }.fragment
            } else {
                val config: DJXDramaDetailConfig = djxHelper.createDetailConfig()
                val params = DJXWidgetDramaDetailParams.obtain(dramaId, history.index, config)
                DJXSdk.factory().createDramaDetail(params).also { djxHelper.dramaWidget = it }.fragment
            }
        }
        // Returning here skips the state save, the drama request, adding the fragment, the speed
        // setup and the screen-on flag.
        val detailFragment = fragment ?: return
        DramaState.instance.value.save(ContentType.DJ, dramaId)
        // The drama's favourite status and category go to the backend as its drama info.
        val info = AdCallbackBridge(0, PostViewDramaInfo(dramaId))
        // The request is skipped when service() is null. Only onError and onDramaListLoaded reach
        // the info bridge, and onResult is ignored.
        DJXSdk.service()?.requestDrama(listOf(dramaId), AdCallbackBridge(28, object : DramaCallback {
            override fun onError(message: String) = info.onError(message)
            override fun onResult(success: Boolean) {}
            override fun onDramaListLoaded(djxDramas: List<*>) = info.onDramaListLoaded(djxDramas)
        }))
        AdManager.getInstance().addFragment(this, detailFragment, R.id.dj_content)
        if (ImageLoader.speedPanel != null) {
            val speedAdapter: SpeedListAdapter? = ImageLoader.speedAdapter
            if (speedAdapter != null) {
                // Move the speed list selection to position 4
                val oldPosition = speedAdapter.selectedPosition
                // Both the old and the new row are notified so the old one redraws unselected.
                // Nothing changes when row 4 is already selected.
                if (oldPosition != 4) {
                    speedAdapter.selectedPosition = 4
                    speedAdapter.notifyItemChanged(oldPosition)
                    speedAdapter.notifyItemChanged(4)
                }
            }
        }
        // This is a shared listener, so onDestroy sets it back to null.
        ImageLoader.speedListener = SpeedChangeCallback(1)
        findViewById<ImageView>(R.id.dj_speed).setOnClickListener(ClickActionListener(13, this))
        // Added here and again in onResume, while onPause clears it.
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
    }

    override fun onResume() {
        super.onResume()
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
    }

    override fun onDestroy() {
        super.onDestroy()
        ImageLoader.speedListener = null
        // A non-null fragment means a widget was created. It is destroyed and cleared before the
        // helper's destroy callback runs.
        if (fragment != null) {
            val djxHelper = DramaManager.getInstance().djxHelper
            val widget: IDJXWidget? = djxHelper.dramaWidget
            widget?.destroy()
            djxHelper.dramaWidget = null
            djxHelper.onDramaDestroyed?.invoke()
        }
    }

    override fun onPause() {
        super.onPause()
        // Pairs with the flag added in onResume, so the screen may turn off while the screen is
        // not in front.
        window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
    }
}
