/*
 * Runs one UI, SDK or state job on a single untyped payload, chosen by caseId and cast to the type
 * that case expects. Most cases hand the payload to one method. The longer ones start a looping
 * audio player, show the bottom bar while a permission is pending, and build the home draw feed
 * after optionally replaying the last opened drama or story. The else branch marks the ad SDK
 * manager initialized and drains its queued tasks. A payload of the wrong type fails with
 * ClassCastException on run.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.feed.dispatch

import actions.ActionHolder
import android.animation.ValueAnimator
import android.media.MediaPlayer
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.helper.widget.Carousel
import androidx.fragment.app.DefaultSpecialEffectsController
import androidx.fragment.app.Fragment
import androidx.lifecycle.viewModelScope
import androidx.room.InvalidationTracker
import callbacks.CallbackArgs
import com.bytedance.sdk.djx.DJXSdk
import com.bytedance.sdk.djx.model.DJXDrama
import com.bytedance.sdk.djx.params.DJXWidgetDrawParams
import com.bytedance.sdk.djx.proguard2.f.b
import com.bytedance.sdk.djx.proguard2.f.g
import com.bytedance.sdk.nov.api.NovSdk
import com.google.android.material.bottomappbar.BottomAppBar
import com.google.android.material.motion.MaterialBackOrchestrator
import com.kq.bjmfdj.data.GnTheGetViewModel
import com.kq.bjmfdj.ui.main.MainActivity
import com.kq.bjmfdj.ui.my.GnDramaListPageFragment
import com.kq.bjmfdj.ui.norsaVik.NorsaVikFragment
import com.kq.bjmfdj.ui.welfare.WelfareFragment
import com.luck.picture.lib.PicturePlayAudioActivity
import com.lzf.easyfloat.permission.PermissionFragment
import com.sh.gddj.R
import com.ss.ttvideoengine.TTVideoEngineMonitor
import com.ss.ttvideoengine.TTVideoEnginePool
import com.ss.ttvideoengine.log.ContentDataReporter
import com.ss.ttvideoengine.log.VideoEventLoggerV2
import com.ss.ttvideoengine.preRender.PreRenderController
import com.ss.ttvideoengine.preRender.TimerDefault
import com.ss.ttvideoengine.strategy.utils.BufferCheckUtil
import com.ss.ttvideoengine.utils.DisplayMode
import com.yy.mobile.rollingtextview.RollingTextView
import app.ads.ActionCallback
import app.ads.AdController
import app.ads.AdLoader
import app.ads.AdSdkManager
import app.ads.ContentType
import app.ads.DramaCache
import app.ads.DrawHolder
import app.ads.DrawListener
import app.ads.NovelReaderManager
import app.ads.ResultCallback2
import data.Repositories
import action.ClickAction
import kotlin.jvm.functions.Function0
import kotlinx.coroutines.launch
import listeners.DramaCallback2
import loaders.LoadDramaBlock
import novel.NovelAccess
import state.DramaState
import tasks.TaskState
import util.AdManager

// Runs one of several deferred actions on the payload, selected by caseId.
class DispatchTask(
    val caseId: Int,
    val payload: Any,
) : Runnable {

    override fun run() {
        when (caseId) {
            0  -> PermissionFragment.a(payload as PermissionFragment)
            1  -> (payload as Carousel).refresh()
            // Hides each view in the list but keeps its layout space, unlike GONE.
            2  -> (payload as ArrayList<*>).forEach { (it as View).visibility = View.INVISIBLE }
            3  -> (payload as Fragment).startPostponedEnterTransition()
            // InvalidationTracker's onAutoCloseCallback is looked up and invoked on the payload by
            // reflection, with access forced on.
            4  -> InvalidationTracker::class.java.getDeclaredMethod("onAutoCloseCallback").apply { isAccessible = true }.invoke(payload)
            5  -> (payload as Function0<*>).invoke()
            // Empties the adapter's item list and redraws every row.
            6  -> (payload as GnDramaListPageFragment).adapter().run { items.clear(); notifyDataSetChanged() }
            7  -> b.b(payload as TextView)
            8  -> g.c(payload as g)
            9  -> (payload as View).requestLayout()
            10 -> (payload as MaterialBackOrchestrator).startListeningForBackCallbacksWithPriorityOverlay()
            11 -> TTVideoEngineMonitor.a(payload as TTVideoEngineMonitor)
            12 -> (payload as TTVideoEnginePool).doReleaseCoreEnginesAndCodecAsync()
            13 -> ContentDataReporter.a(payload as ContentDataReporter)
            14 -> VideoEventLoggerV2.a(payload as VideoEventLoggerV2)
            15 -> PreRenderController.b(payload as PreRenderController)
            16 -> TimerDefault.a(payload as TimerDefault)
            17 -> BufferCheckUtil.a(payload as BufferCheckUtil)
            18 -> DisplayMode.a(payload as DisplayMode)
            19 -> RollingTextView.b(payload as ValueAnimator)
            // Shows the loading view only while the fragment's permissionPending flag is set;
            // otherwise nothing happens.
            20 -> (payload as NorsaVikFragment).takeIf { it.permissionPending }?.setLoadingVisible(true)
            // Builds a new MediaPlayer, prepares it synchronously on the running thread and sets
            // it to loop before the activity's follow-up call. A failure at any step is printed
            // and skips the steps after it.
            21 -> (payload as PicturePlayAudioActivity).run {
                val src = D
                E = MediaPlayer()
                try {
                    E.setDataSource(src)
                    E.prepare()
                    E.setLooping(true)
                    C()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            22 -> (payload as ActionHolder).run { target.actOn(position) }
            // Starts LoadDramaBlock in the ViewModel's scope, so it is cancelled when the
            // ViewModel is cleared. The ViewModel is passed as both of its first two arguments.
            23 -> (payload as GnTheGetViewModel).let { vm ->
                vm.viewModelScope.launch(block = LoadDramaBlock(vm, vm, null))
            }
            // The current fragment is cast to WelfareFragment, so any other fragment throws here.
            // The bottom bar is shown only while that fragment's permission is pending.
            24 -> (payload as TaskState).let { state ->
                val welfareFragment = state.currentFragment() as WelfareFragment
                if (welfareFragment.permissionPending) {
                    val activity = state.currentFragment().requireActivity() as MainActivity
                    activity.setBottomVisible(true)
                }
            }
            25 -> AdLoader.runDeferred(payload as AdLoader)
            // Adds each non-null drama to the shared cache and skips nulls.
            26 -> (payload as List<DJXDrama?>).forEach { drama ->
                if (drama != null) DramaCache.lazyInstance.value.dramas.add(drama)
            }
            27 -> (payload as NovelReaderManager).sdkInitialized = true
            // Sets up the home tab. When the saved state is ready, the last content is requested
            // again first: a DJ id is loaded through the drama repository, and a Story id is
            // converted to Int and requested through NovSdk. Both requests lead to the same
            // ResultCallback2.
            28 -> (payload as DrawHolder).let { holder ->
                val stateLazy = DramaState.instance
                // Replay the last opened drama or story before showing the recommend feed
                if (stateLazy.value.ready) {
                    val state = stateLazy.value
                    val replayCallback = ResultCallback2(0)
                    val type = state.type
                    if (type == ContentType.DJ) {
                        val ids = arrayListOf(state.id)
                        AdManager.instance()
                        AdController.logEvent("playDrama,sss", false, state)
                        Repositories.dramaRepository().loadDramaCache(ids, ClickAction(19, replayCallback))
                    } else if (type == ContentType.Story) {
                        val ids = arrayListOf(state.id.toInt())
                        NovelAccess.readerManager()
                        val onData = DramaCallback2(20, replayCallback)
                        // When NovSdk.service() returns null, the story request is skipped and
                        // replayCallback is never reached from this branch.
                        NovSdk.service()?.requestStoryByIds(ids, 1, 1, ActionCallback(2, onData))
                    }
                }
                val drawHelper = NovelAccess.readerManager().drawHelper
                // Without a started SDK the home slot gets a null fragment. Otherwise the draw
                // widget is built once, with offset 0, content and channel type 1, and the channel
                // name and close button hidden, then cached on drawHelper and reused.
                val fragment: Fragment? = if (!DJXSdk.isStartSuccess()) {
                    null
                } else {
                    if (drawHelper.drawWidget == null) {
                        val params = DJXWidgetDrawParams.obtain()
                        params.adOffset(0).drawContentType(1).drawChannelType(1).hideChannelName(true)
                            .hideClose(true, null)
                        params.detailConfig(drawHelper.detailConfig())
                        params.setEnterDelegate(androidx.constraintlayout.core.state.DramaEnterDelegate(15))
                        params.mListener = DrawListener(drawHelper)
                        drawHelper.drawWidget = DJXSdk.factory().createDraw(params)
                    }
                    drawHelper.drawWidget!!.fragment
                }
                // The fragment is stored and swapped into home_content even when it is null. The
                // tabs and the CallbackArgs(6) event follow only for a real fragment.
                holder.fragment = fragment
                holder.replaceFragment(fragment, R.id.home_content)
                if (holder.fragment != null) {
                    holder.mMainActivity.homeTabs()
                    AdManager.instance().dispatch(CallbackArgs(6))
                }
            }
            else -> (payload as AdSdkManager).let { sdk ->
                sdk.isInitialized = true
                // isInitialized is set before the queued tasks run, so a task that checks it sees
                // true. The list is cleared afterwards, so each queued task runs once.
                sdk.pendingTasks.apply { forEach { it.run() }; clear() }
            }
        }
    }
}
