/*
 * Adapts many unrelated callback interfaces onto one class: the constructor fixes `kind` and a
 * `target` object, and each callback casts `target` to the type that its `kind` implies. Ad
 * network callbacks become `SparseArray` event bundles handed to the matching loader's callback,
 * while UI callbacks drive fragments, dialogs and activities directly. The context constructor's
 * default branch builds a `NativeCrashState` and, when a global flag is set, installs main-looper
 * message monitoring whose `SessionStats` lives in the companion. The companion keeps one lazily
 * created instance, and its crash helpers read and rewrite a crash count file through that
 * instance's target. Calling a callback with a `kind` that does not match its target type fails at
 * the cast.
 */
package app.bridge

import app.adn.AdnCallbackAdapter
import adlog.AdLog
import adview.AdViewCallback

import android.content.Context
import android.content.Intent
import android.content.res.Resources
import android.net.Uri
import android.os.IBinder
import android.os.Looper
import android.os.Message
import android.os.Parcel
import android.os.RemoteException
import android.os.SystemClock
import android.text.TextUtils
import android.util.Log
import android.util.Printer
import android.util.SparseArray
import android.view.View

import applog.AppLogContext
import applog.AppLogEngine
import applog.EventHook
import applog.IoUtils

import arraypool.ByteArrayPool

import com.apm.insight.nativecrash.NativeImpl
import com.bytedance.msdk.adapter.gdt.base.utils.MediationApiLog
import com.bytedance.sdk.nov.api.model.NovStory
import com.kq.bjmfdj.data.GnTheGetViewModel
import com.kq.bjmfdj.data.GoldTask
import com.kq.bjmfdj.data.GoldTask100
import com.kq.bjmfdj.ui.login.LoginFragment
import com.kq.bjmfdj.ui.main.MainActivity
import com.kq.bjmfdj.ui.search.SearchActivity
import com.kq.bjmfdj.ui.setting.SettingFragment
import com.kq.bjmfdj.ui.teenager.TeenagerManagerFragment
import com.kq.bjmfdj.ui.theater.TheaterFragment
import com.qq.e.ads.banner2.UnifiedBannerADListener
import com.qq.e.ads.nativ.NativeADEventListener
import com.qq.e.ads.nativ.NativeADMediaListener
import com.qq.e.ads.nativ.NativeADUnifiedListener
import com.qq.e.ads.nativ.NativeUnifiedADData
import com.qq.e.comm.listeners.ADRewardListener
import com.qq.e.comm.util.AdError
import com.sh.gddj.R

import device.DeviceIdReader

import drama.DramaLoadCallback

import encoder.DataEncoder
import encoder.EncodeOptions

import fileutils.AdLogStore

import gdt.AdErrorWrapper
import gdtad.AdListenerTarget
import gdtad.AdnCallbackHolder
import gdtad.AdnNativeLoader
import gdtad.NativeAdItem
import gdtad.RewardAdLoader
import gdtad.UnifiedNativeAdLoader

import gdtadapter.GdtNativeAd
import gdtadapter.NativeVideoAdapter

import appstate.AppActions
import gold.ResultEvent

import honor.HonorOaidClient

import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import java.util.Collections
import java.util.HashMap
import java.util.Stack

import logger.Listener
import logger.Logger

import looper.LooperMonitor

import marquee.OnItemClickListener

import modelloader.AssetLoader
import modelloader.CachedLoader
import modelloader.LoadRequest
import modelloader.Loader
import modelloader.ResourceUriLoader
import modelloader.ServiceCallback

import monitor.EventRingBuffer
import monitor.MessageObserver
import monitor.MonitorTask

import novel.DialogShowActivity
import app.ads.LoginCallback2
import app.ads.NovelReaderManager
import app.ads.ResultCallback
import app.ads.ResultCallback2

import oaid.OaidService
import oaid.OaidServiceProxy
import oaid.OaidServiceStub

import org.json.JSONArray
import org.json.JSONObject

import tools.CalendarUtils

import urlloader.UrlLoader

import widget.AdHostDialog
import widget.DialogFactory
import widget.SparseArrayHelper
import widget.TaskState

/**
 * One handler type shared by many callbacks; [kind] selects which behaviour applies to [target].
 */
class MultiTypeHandler(@JvmField val kind: Int, @JvmField val target: Any?) : ResultCallback, Listener,
    NativeADEventListener, NativeADMediaListener, UnifiedBannerADListener, NativeADUnifiedListener, ADRewardListener,
    OnItemClickListener, EventHook, LoginCallback2, ServiceCallback, DataEncoder, DramaLoadCallback, ResultCallback2,
    AdViewCallback {

    /**
     * Picks the target from `kind` alone: 22 gives the `AssetLoader` that `build` wraps for kind
     * 22, and 26 gives the `AdnCallbackAdapter` that `build`'s default branch casts to. Every
     * other kind gets an empty `Stack`, which none of the shown callbacks cast to.
     */
    constructor(kind: Int) : this(
        kind = kind,
        target =
        when (kind) {
            22 -> {
                AssetLoader(7)
            }

            26 -> {
                AdnCallbackAdapter(20)
            }

            else -> {
                Stack<Any?>()
            }
        },
    )

    /**
     * Kind 19 gets a device id reader. Every other kind, including the 0 that `getInstance` uses,
     * gets a `NativeCrashState`, plus the one-time looper monitoring setup when the flag below is
     * set.
     */
    constructor(context: Context, kind: Int) : this(
        kind = kind,
        target =
        when (kind) {
            19 -> {
                DeviceIdReader(context, 2)
            }

            else -> {
                val crashState = NativeCrashState(context)
                // Monitoring is set up only when this global flag is true; otherwise
                // `sessionStats` stays as it was, and the companion JSON builders return null
                // while it is null.
                if (com.apm.insight.g.t) {
                    // Times, cpu time and thread id start at -1 as "not yet taken" markers;
                    // `buildStatsJson` only reads cpu ticks when `tid` is 0 or more.
                    val stats = SessionStats()
                    stats.mode = 0
                    stats.flags = 0
                    stats.interval = 200
                    stats.startWallTime = -1L
                    stats.startTime = -1L
                    stats.tid = -1
                    stats.startCpuTime = -1L
                    stats.started = false
                    // Runs synchronously before the `started` check below, so if this task marks
                    // the stats as started, the buffer, listener and looper hook setup is skipped.
                    MonitorTask(16, stats).run()
                    // Stored in the companion so the static JSON builders can reach it; each
                    // construction that reaches this branch replaces the previous stats.
                    sessionStats = stats
                    if (!stats.started) {
                        stats.started = true
                        stats.interval = 300
                        // Bounded buffer of 100 entries; `buildEventArray` later reads it through
                        // `snapshot()`.
                        val buffer = EventRingBuffer()
                        buffer.items = ArrayList()
                        buffer.capacity = 100
                        stats.buffer = buffer
                        stats.listener = SessionListener(stats)
                        // The static flags make the printer installation happen once per process
                        // even when several handlers are built; they are plain fields with no lock
                        // around the check-then-set.
                        if (!LooperMonitorRegistry.installed) {
                            LooperMonitorRegistry.installed = true
                            LooperMonitorRegistry.observer = MessageObserver(1)
                            if (!LooperMonitor.installed) {
                                LooperMonitor.installed = true
                                // Fans each looper log line out to the kept printers and to the
                                // registered observers.
                                val compositePrinter = CompositePrinter()
                                compositePrinter.printers = ArrayList()
                                compositePrinter.observers = ArrayList()
                                compositePrinter.hasObservers = false
                                LooperMonitor.printer = compositePrinter
                                // Keep the main looper's existing printer so it still receives messages
                                var printer: Printer? = null
                                try {
                                    // Reads the main looper's private printer field by reflection;
                                    // if that throws, `printer` stays null and the composite
                                    // simply replaces whatever printer was set.
                                    val loggingField = Class.forName("android.os.Looper")
                                        .getDeclaredField("mLogging")
                                    loggingField.isAccessible = true
                                    printer = loggingField.get(Looper.getMainLooper()) as Printer?
                                } catch (e: Exception) {
                                }
                                if (printer != null) {
                                    LooperMonitor.printer.printers.add(printer)
                                }
                                // `setMessageLogging` holds only one printer, which is why the
                                // existing one was captured first and added to the composite.
                                Looper.getMainLooper().setMessageLogging(LooperMonitor.printer)
                            }
                            val observer = LooperMonitorRegistry.observer
                            // The `contains` check stops the same observer from being added twice,
                            // and `hasObservers` is raised only once one is added.
                            if (observer != null && !LooperMonitor.printer.observers.contains(observer)) {
                                LooperMonitor.printer.observers.add(observer)
                                LooperMonitor.printer.hasObservers = true
                            }
                        }
                        val sessionListener = stats.listener
                        val listeners = LooperMonitorRegistry.listeners
                        // The registry's listener list is shared, so additions lock on the list
                        // itself.
                        synchronized(listeners) {
                            listeners.add(sessionListener)
                        }
                        AdLog.configure(AdLog.config())
                    }
                }
                // The crash state is the target whether or not monitoring was set up; the
                // companion crash helpers cast to it.
                crashState
            }
        },
    )

    /**
     * Wraps a fresh HashMap copy of namedValues.values, so later changes to them do not show
     * through, and callers cannot modify it.
     */
    constructor(namedValues: com.bumptech.glide.NamedValues) : this(8, Collections.unmodifiableMap(HashMap(namedValues.values)))

    /**
     * A null binder gives null. A same-process implementation found by `queryLocalInterface` is
     * returned as is; otherwise the binder is wrapped in a proxy that keeps it as `remote`.
     */
    override fun toOaidService(binder: IBinder?): Any? {
        OaidServiceStub.flag
        val service: OaidService?
        if (binder == null) {
            service = null
        } else {
            val local = binder.queryLocalInterface("com.hihonor.cloudservice.oaid.IOAIDService")
            if (local != null && local is OaidService) {
                service = local
            } else {
                val proxy = OaidServiceProxy()
                proxy.remote = binder
                service = proxy
            }
        }
        return service
    }

    @Throws(RemoteException::class)
    override fun requestOaid(reference: Any?): Any? {
        val proxy = reference as OaidService?
        if (proxy != null) {
            val client = target as HonorOaidClient
            val callbackBinder = client.callbackBinder
            val remote = (proxy as OaidServiceProxy).remote
            // Transaction 2 registers the callback binder, transaction 3 the result binder
            val data = Parcel.obtain()
            val reply = Parcel.obtain()
            // The `finally` blocks recycle both parcels even when `transact` or `readException`
            // throws.
            try {
                data.writeInterfaceToken("com.hihonor.cloudservice.oaid.IOAIDService")
                data.writeStrongBinder(callbackBinder)
                remote.transact(2, data, reply, 0)
                reply.readException()
            } finally {
                reply.recycle()
                data.recycle()
            }
            val resultData = Parcel.obtain()
            val resultReply = Parcel.obtain()
            try {
                resultData.writeInterfaceToken("com.hihonor.cloudservice.oaid.IOAIDService")
                resultData.writeStrongBinder(client.resultBinder)
                remote.transact(3, resultData, resultReply, 0)
                resultReply.readException()
            } finally {
                resultReply.recycle()
                resultData.recycle()
            }
            return ""
        }
        Logger.get().log(null, "honor# service is null", null)
        return null
    }

    /**
     * The activity opened is the same for every position; `SearchActivity` starts from the
     * fragment's host activity.
     */
    override fun onItemClick(position: Int) {
        val fragment = target as TheaterFragment
        val list = fragment.marqueeView.getList()
        if (list != null) {
            list[position]
        }
        fragment.startActivity(Intent(fragment.requireActivity(), SearchActivity::class.java))
    }

    /**
     * `postValue` hands the list to the main thread, so this callback can be invoked from a loader
     * thread.
     */
    override fun onCsjListLoaded(csjList: ArrayList<*>) {
        (target as GnTheGetViewModel)._csjList.postValue(csjList)
    }

    /**
     * Kind 20 reports to a `DialogShowActivity`: an empty result reports false. Otherwise only the
     * first element is stored as the selected novel, and it must be a `NovStory` or the cast
     * throws. Other kinds append to the teenager list adapter and refresh it only when something
     * was added.
     */
    override fun onDramasLoaded(djxDramas: List<*>) {
        when (kind) {
            20 -> {
                val empty = djxDramas.isEmpty()
                val dialogShowActivity = target as DialogShowActivity
                if (empty) {
                    dialogShowActivity.onDramaChecked(false)
                } else {
                    NovelReaderManager.instance
                    AdLogStore.novelReader().setSelectNovelData(djxDramas[0] as NovStory)
                    dialogShowActivity.onDramaChecked(true)
                }
            }

            else -> {
                val teenagerListAdapter = (target as TeenagerManagerFragment).mTeenagerListAdapter
                if (djxDramas.isNotEmpty()) {
                    teenagerListAdapter.items.addAll(djxDramas)
                    teenagerListAdapter.notifyDataSetChanged()
                }
            }
        }
    }

    /**
     * The ad container and its close button are shown together, so the close control never appears
     * without the ad.
     */
    override fun showAdView(value: Any?) {
        (target as AdHostDialog).apply {
            adContainer?.visibility = View.VISIBLE
            findViewById<View>(R.id.imgAdClose).visibility = View.VISIBLE
        }
    }

    /**
     * Hides both views in the same pair as `showAdView`; a null `adContainer` is skipped, but the
     * close button lookup is not null-checked.
     */
    override fun hideAdView() {
        (target as AdHostDialog).apply {
            adContainer?.visibility = View.GONE
            findViewById<View>(R.id.imgAdClose).visibility = View.GONE
        }
    }

    /**
     * Calls `handleMessage` directly instead of sending the message, so the fragment's handler
     * runs right away on the caller's thread with `arg1` set to 1.
     */
    override fun notifyLoginUpdate() {
        Message().apply {
            arg1 = 1
        }.let {
            (target as SettingFragment).handler.handleMessage(it)
        }
    }

    /**
     * `FLAG_ACTIVITY_CLEAR_TOP` removes the activities above an existing `MainActivity`, and the
     * `isFinish` extra is passed for `MainActivity` to read.
     */
    override fun navigateToMain() {
        Log.i("devlog", "logoutUpdate --- --- 退出更新 --- ")

        (target as SettingFragment).apply {
            startActivity(
                Intent(
                    requireActivity(), MainActivity::class.java
                ).apply {
                    putExtra("isFinish", true)
                    flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
                })
        }
    }

    private fun ignoreAdError(error: AdError?) {}

    private fun ignoreVideoError(error: AdError?) {}

    private fun ignoreStatusChange() {}

    private fun ignoreVideoEvent() {}

    override fun onVideoError(error: AdError?) {}

    override fun onVideoPause() {}

    override fun onVideoResume() {}

    /**
     * Most video callbacks only log under the adapter's tag; error, pause, resume and completion
     * do nothing.
     */
    override fun onVideoLoading() {
        MediationApiLog.i((target as NativeVideoAdapter).tag, "onVideoLoading: ")
    }

    override fun onVideoReady() {
        MediationApiLog.i((target as NativeVideoAdapter).tag, "onVideoReady")
    }

    override fun onVideoLoaded(videoDuration: Int) {
        MediationApiLog.i((target as NativeVideoAdapter).tag, "onVideoLoaded: ")
    }

    override fun onVideoStart() {
        MediationApiLog.i((target as NativeVideoAdapter).tag, "onVideoStart")
    }

    override fun onVideoClicked() {
        MediationApiLog.i((target as NativeVideoAdapter).tag, "onVideoClicked")
    }

    override fun onVideoStop() {
        MediationApiLog.i((target as NativeVideoAdapter).tag, "onVideoStop")
    }

    override fun onVideoCompleted() {}

    override fun onVideoInit() {
        MediationApiLog.i((target as NativeVideoAdapter).tag, "onVideoInit: ")
    }

    /**
     * Builds a bundle holding event 60007 under the same key pair the other ad callbacks use, with
     * the reward map under 50010. Nothing is sent when the loader has no callback.
     */
    override fun onReward(map: MutableMap<String, Any>?) {
        com.ss.ttvideoengine.a_2.v("onReward map = ", map)

        val loader = target as RewardAdLoader
        if (loader.callback != null) {
            val array = SparseArray<Any?>()
            SparseArrayHelper.putEvent(60007, array, -99999987, -99999985, Void::class.java)
            array.put(50010, map)
            loader.callback.apply(array)
        }
    }

    /**
     * Each receive wraps the current banner view in a new `AdListenerTarget`, replacing the
     * previous one. If the banner view is null, the old `bannerAd`, possibly null, is sent under
     * key 50005 with event 60008.
     */
    override fun onADReceive() {
        AdLog.log("onADReceive")
        val loader = target as AdnNativeLoader
        if (loader.loadCallback != null) {
            val bannerView = loader.bannerView
            if (bannerView != null) {
                loader.bannerAd = AdListenerTarget().also {
                    it.bannerView = bannerView
                }
            }
            val array = SparseArray<Any?>()
            array.put(-99999987, 60008)
            array.put(-99999985, null)
            array.put(50005, loader.bannerAd)
            loader.loadCallback.apply(array)
        }
    }

    override fun onADStatusChanged() {
    }

    /**
     * Kind 6 notifies a `GdtNativeAd`, and kind 9 sends event 60004 to the banner's callback when
     * both exist. Any other kind logs and notifies an `AdnCallbackHolder`.
     */
    override fun onADClicked() {
        when (kind) {
            6 -> {
                (target as GdtNativeAd).notifyOnClickAd()
            }

            9 -> {
                AdLog.log("onADClicked ")
                val bannerAd = (target as AdnNativeLoader).bannerAd
                if (bannerAd != null && bannerAd.callback != null) {
                    val array = SparseArray<Any?>()
                    SparseArrayHelper.putEvent(60004, array, -99999987, -99999985, Void::class.java)
                    bannerAd.callback.apply(array)
                }
            }

            else -> {
                AdLog.log("onADClicked")
                (target as AdnCallbackHolder).notifyClick()
            }
        }
    }

    /**
     * Kind 6 notifies the native ad directly; other kinds send event 60009 through the holder's
     * callback, dropping it when the callback is null.
     */
    override fun onADExposed() {
        when (kind) {
            6 -> {
                (target as GdtNativeAd).notifyOnShowAd()
            }

            else -> {
                AdLog.log("onADExposed")
                val holder = target as AdnCallbackHolder
                if (holder.callback != null) {
                    val array = SparseArray<Any?>()
                    SparseArrayHelper.putEvent(60009, array, -99999987, -99999985, Void::class.java)
                    holder.callback.apply(array)
                }
            }
        }
    }

    /**
     * Same event code as the holder exposure path, but sent through the banner target; it is
     * dropped when either the banner or its callback is missing.
     */
    override fun onADExposure() {
        AdLog.log("onADExposure ")
        val bannerAd = (target as AdnNativeLoader).bannerAd
        if (bannerAd != null && bannerAd.callback != null) {
            val array = SparseArray<Any?>()
            SparseArrayHelper.putEvent(60009, array, -99999987, -99999985, Void::class.java)
            bannerAd.callback.apply(array)
        }
    }

    /**
     * Close maps to event 60006 and is dropped under the same two null checks as the other banner
     * events.
     */
    override fun onADClosed() {
        AdLog.log("onADClosed ")
        val bannerAd = (target as AdnNativeLoader).bannerAd
        if (bannerAd != null && bannerAd.callback != null) {
            val array = SparseArray<Any?>()
            SparseArrayHelper.putEvent(60006, array, -99999987, -99999985, Void::class.java)
            bannerAd.callback.apply(array)
        }
    }

    override fun onADError(adError: AdError?) {
    }

    /**
     * A null list delivers nothing, while an empty list delivers an empty item list. Each ad
     * becomes a `NativeAdItem` marked not shown, with its own kind 9 adapter. For example, 3 ads
     * give a list of 3 items under key 50015 with event 60000.
     */
    override fun onADLoaded(list: List<NativeUnifiedADData>?) {
        AdLog.log("onADLoaded native list = $list list.size = ${list?.size ?: 0}")
        val loader = target as UnifiedNativeAdLoader
        if (loader.callback != null && list != null) {
            val array = SparseArray<Any?>()
            array.put(-99999987, 60000)
            array.put(-99999985, null)
            val nativeAdItems = ArrayList<NativeAdItem>(list.size)
            for (data in list) {
                val item = NativeAdItem()
                item.shown = false
                item.eventAdapter = AdnCallbackAdapter(9, item)
                item.adData = data
                nativeAdItems.add(item)
            }
            array.put(50015, nativeAdItems)
            loader.callback.apply(array)
        }
    }

    /**
     * Kind 9 hands the failure to the banner loader's failure path. Other kinds send event 60001
     * with the error wrapped under 50006, which also covers a null error.
     */
    override fun onNoAD(adError: AdError?) {
        when (kind) {
            9 -> {
                AdLog.log("onNoAD adError = $adError")
                AdnNativeLoader.notifyLoadFailed(target as AdnNativeLoader, adError)
            }

            else -> {
                AdLog.log("onNoAD adError = $adError")
                val loader = target as UnifiedNativeAdLoader
                if (loader.callback != null) {
                    val array = SparseArray<Any?>()
                    array.put(-99999987, 60001)
                    array.put(-99999985, null)
                    array.put(50006, AdErrorWrapper(adError))
                    loader.callback.apply(array)
                }
            }
        }
    }

    /**
     * Only kind 20 reacts, reporting a failed check so the dialog activity gets the same answer as
     * an empty result.
     */
    override fun onError(message: String) {
        when (kind) {
            20 -> {
                (target as DialogShowActivity).onDramaChecked(false)
            }

            else -> {
            }
        }
    }

    override fun onADLeftApplication() {
        AdLog.log("onADLeftApplication ")
        val bannerAd = (target as AdnNativeLoader).bannerAd
        if (bannerAd != null && bannerAd.callback != null) {
            val array = SparseArray<Any?>()
            SparseArrayHelper.putEvent(60012, array, -99999987, -99999985, Void::class.java)
            bannerAd.callback.apply(array)
        }
    }

    /**
     * Kind 1 expects a Boolean and a `LoginFragment`. Every other kind expects a `ResultEvent` and
     * a `TaskState`, and a mismatch fails at the cast.
     */
    override fun onRewardResult(result: Any?) {
        when (kind) {
            1 -> {
                val isAppInstalled = result as Boolean
                val fragment = target as LoginFragment
                // The dialog is created once on first use and then reused, so later results only
                // change its message.
                if (fragment.wxDialog == null) {
                    val activity = fragment.requireActivity()
                    fragment.wxDialog = DialogFactory(activity, 1)
                }
                val fallbackMessage = "微信提现失败解决方案：\n1、使用支付宝提现通道\n2、确保您的主微信APP中登录的微信账号与我们APP中绑定的微信一致"
                // Picks the message by the installed check. fallbackMessage is shown only when the
                // resource string is empty.
                if (isAppInstalled) {
                    // The installed case shows the install-check resource text; the dialog's text
                    // view is updated only if it exists.
                    val dialog = fragment.wxDialog
                    if (dialog != null) {
                        val message = fragment.getString(R.string.wx_check_install)
                        dialog.message = message
                        val textView = dialog.tv
                        // `fallbackMessage` replaces the resource text only when that text is
                        // empty; `dialog.message` was just set to the same string.
                        textView?.text = if (!TextUtils.isEmpty(message)) dialog.message as String else fallbackMessage
                    }
                } else {
                    val dialog = fragment.wxDialog
                    if (dialog != null) {
                        val message = fragment.getString(R.string.wx_check_version)
                        dialog.message = message
                        val textView = dialog.tv
                        textView?.text = if (!TextUtils.isEmpty(message)) dialog.message as String else fallbackMessage
                    }
                }

                fragment.wxDialog?.show()
            }

            else -> {
                // Failed events are ignored entirely: no sound, toast or task refresh.
                val event = result as ResultEvent
                if (event.success) {
                    val taskState = target as TaskState
                    taskState.musicPlayer?.start()

                    val userInfo = AppActions.userInfo.value
                    if (userInfo != null) {
                        // `parseInt` throws `NumberFormatException` if `rewardGold` is not an
                        // integer. For example, "100" with an extra 20 from the ratio gives a
                        // toast naming both amounts, and an extra of 0 names only the 100.
                        val addGold = userInfo.getRatioGold(Integer.parseInt(taskState.rewardGold))
                        val toast = CalendarUtils.instance
                        if (addGold != 0) {
                            toast.show("恭喜你获得" + taskState.rewardGold + "金币+" + addGold + "额外金币（加成卡）")
                        } else {
                            toast.show("恭喜你获得" + taskState.rewardGold + "金币")
                        }
                    }
                    val data = event.data
                    // Only a `GoldTask` whose detail is a `GoldTask100` replaces the current task
                    // and triggers a refresh.
                    if (data != null && data is GoldTask) {
                        if (data.detail is GoldTask100) {
                            taskState.currentTask = data
                            taskState.refreshTask()
                        }
                    }
                }
            }
        }
    }

    /**
     * Kind 3 reports only the app id and the main-process flag. Other kinds add a config block
     * built from the engine's key-value store. Errors are swallowed in both branches, so a partly
     * filled object is returned.
     */
    override fun buildConfigJson(): JSONObject? {
        return when (kind) {
            3 -> {
                JSONObject().apply {
                    (target as AppLogContext).run {
                        try {
                            put("appId", config.appId)
                            put("isMainProcess", process.isMainProcess())
                        } catch (e: Throwable) {
                        }
                    }
                }
            }

            else -> {
                val json = JSONObject()
                val config = JSONObject()
                val engine = target as AppLogEngine?
                try {
                    // A null engine throws here inside the `try`, so the result is an empty object
                    // instead of a crash.
                    val appLogConfig = engine!!.config
                    val kvStore = engine.kvStore
                    json.put("appId", appLogConfig.appId)
                    // Positive intervals are shown with an "ms" suffix, for example 30000 becomes
                    // "30000ms"; zero or a missing key shows "--".
                    kvStore.getLong("session_interval", 0L).apply {
                        config.put("后台会话时长", if (this > 0L) "${this}ms" else "--")
                    }
                    kvStore.getLong("batch_event_interval", 0L).apply {
                        config.put("事件上报周期", if (this > 0L) "${this}ms" else "--")
                    }
                    kvStore.getLong("abtest_fetch_interval", 0L).apply {
                        config.put("AB实验更新周期", if (this > 0L) "${this}ms" else "--")
                    }
                    config.put("全埋点开关", kvStore.getBoolean("bav_log_collect", false))
                    config.put("AB实验开关", kvStore.getBoolean("bav_ab_config", false))
                    config.put("实时埋点事件", kvStore.getString("real_time_events", "[]"))
                    config.put("禁止采集手机详情", kvStore.getBoolean("forbid_report_phone_detail_info", false))
                    kvStore.getLong("fetch_interval", 0L).apply {
                        config.put("服务端配置更新周期", if (this > 0L) "${this}ms" else "--")
                    }
                    config.put("禁止内部监控开关", kvStore.getBoolean("applog_disable_monitor", false))
                    // The -1 default marks a missing size and shows "--"; 0 is a real value and
                    // shows as "0", both with the unit suffix.
                    kvStore.getInt("batch_event_size", -1).apply {
                        config.put("事件累计上报数量", "${if (this >= 0) this.toString() else "--"}条")
                    }
                    config.put("禁止采集的敏感字段", kvStore.getString("sensitive_fields", "--"))
                    config.put("服务端黑名单事件", engine.blockedEvents)
                    // `config` is attached last, so if any earlier read throws, the result holds
                    // the app id but no config block.
                    json.put("config", config)
                } catch (_: Throwable) {
                }
                json
            }
        }
    }

    /**
     * Borrows a 64 KiB buffer from the pool and always returns it in `finally`. `success` turns
     * true only after a clean close. The input stream is left open for the caller. For example,
     * 150000 bytes take at least three reads (65536, 65536, 18928) before -1 ends the loop.
     */
    override fun writeStreamToFile(data: Any?, file: File, options: EncodeOptions?): Boolean {
        val inputStream = data as InputStream
        val arrayPool = target as ByteArrayPool
        val buffer: ByteArray = arrayPool.get(65536, ByteArray::class.java)
        var success = false
        var outputStream: OutputStream? = null
        try {
            outputStream = FileOutputStream(file)
            while (true) {
                val read = inputStream.read(buffer)
                if (read == -1) {
                    break
                }
                outputStream.write(buffer, 0, read)
            }
            outputStream.close()
            success = true
        } catch (e: IOException) {
            // An `IOException` leaves `success` false and is logged only when debug logging is
            // enabled for this tag.
            if (Log.isLoggable("StreamEncoder", Log.DEBUG)) {
                Log.d("StreamEncoder", "Failed to encode data onto the OutputStream", e)
            }
        } finally {
            // Closes again on the failure path, swallowing the error, so the file handle is
            // released however the copy ended.
            if (outputStream != null) {
                try {
                    outputStream.close()
                } catch (e: IOException) {
                }
            }
            arrayPool.put(buffer)
        }
        return success
    }

    /**
     * Kind 22 caches its asset loader. Kind 23 needs `Resources` as the target and asks the
     * factory for a URI-to-stream loader to delegate to. Any other kind needs an
     * `AdnCallbackAdapter` target, which only the kind 26 constructor creates.
     */
    override fun build(factory: LoadRequest): Loader {
        return when (kind) {
            22 -> {
                CachedLoader(1, target as AssetLoader)
            }

            23 -> {
                val uriLoader = factory.build(Uri::class.java, InputStream::class.java)
                ResourceUriLoader(target as Resources, uriLoader)
            }

            else -> {
                UrlLoader(target as AdnCallbackAdapter)
            }
        }
    }

    companion object {
        /**
         * Volatile so that the unlocked first check in `getInstance` sees a fully built handler.
         */
        @Volatile
        @JvmField
        var instance: MultiTypeHandler? = null

        /**
         * Set only by the monitoring setup in the context constructor; while it is null, both JSON
         * builders return null.
         */
        @JvmField
        var sessionStats: SessionStats? = null

        /**
         * Double-checked locking: the lock is taken only while no instance exists. The context is
         * used only on the first creation, with kind 0, so the target is a `NativeCrashState`.
         */
        @JvmStatic
        fun getInstance(context: Context): MultiTypeHandler {
            if (instance == null) {
                synchronized(MultiTypeHandler::class.java) {
                    if (instance == null) {
                        instance = MultiTypeHandler(context, 0)
                    }
                }
            }
            return instance!!
        }

        @JvmStatic
        fun buildStatsJson(endTime: Long): JSONObject? {
            return sessionStats?.let { stats ->
                val entry = SessionEntry()
                entry.scene = stats.scene
                entry.duration = endTime - stats.startTime
                val tid = stats.tid
                var cpuTime = 0L
                if (tid >= 0) {
                    try {
                        val ticks = NativeImpl.n(tid)
                        cpuTime = com.bumptech.glide.CpuClock.msPerTick() * ticks
                    } catch (e: Throwable) {
                    }
                }
                entry.cpuTime = cpuTime - stats.startCpuTime
                entry.mode = stats.mode
                entry.toJson()
            }
        }

        @JvmStatic
        fun buildEventArray(): JSONArray? {
            return sessionStats?.let { stats ->
                val eventArray = JSONArray()
                try {
                    var index = 0
                    for (entry in stats.buffer.snapshot()) {
                        if (entry == null) {
                            continue
                        }
                        index++
                        eventArray.put((entry as SessionEntry).toJson().put("id", index))
                    }
                } catch (e: Throwable) {
                }
                eventArray
            }
        }

        @JvmStatic
        fun checkNativeCrashFlag() {
            val handler = instance
            if (handler != null && handler.target as NativeCrashState? != null) {
                val crashState = handler.target as NativeCrashState
                val file = crashState.countFile()
                try {
                    crashState.crashCount = Integer.decode(AdLogStore.readText(file.absolutePath))
                    if (crashState.crashCount >= 2) {
                        NativeImpl.f(false)
                    } else {
                        NativeImpl.f(true)
                    }
                } catch (e: IOException) {
                    NativeImpl.f(true)
                } catch (e: Throwable) {
                    AdLogStore.delete(file)
                }
            }
        }

        @JvmStatic
        fun recordNativeSession() {
            val handler = instance
            if (handler != null && handler.target as NativeCrashState? != null) {
                val crashState = handler.target as NativeCrashState
                if (NativeImpl.c_3) {
                    try {
                        val file = crashState.countFile()
                        AdLogStore.writeText((crashState.crashCount + 1).toString(), file, false)
                    } catch (e: Throwable) {
                        com.apm.insight.b.a
                        IoUtils.logError("NPTH_CATCH", e)
                    }
                }
                // The uptime and `recorded` flag are set even when the count was not written or
                // that write failed.
                crashState.lastUptime = SystemClock.uptimeMillis()
                crashState.recorded = true
            }
        }
    }
}
