/*
 * Routes many unrelated callback interfaces through one object. Each instance keeps an integer
 * type and a target, and every override casts target to the class it needs, so a caller must pair
 * a type with a matching target or the cast fails at run time. Ad-network events become
 * SparseArray messages passed to a loader's or ad's callback block. Other overrides read a
 * big-endian ByteBuffer, query and parse a stored advertising identifier, drive crop-screen views,
 * fill a theater card, update a card-flip gold reward, handle dialog buttons, and log an HTTP
 * report response.
 */
package app.adn

import android.content.ContentResolver
import android.content.Context
import android.content.res.Resources
import android.database.Cursor
import android.net.Uri
import android.text.TextUtils
import android.util.Log
import android.util.SparseArray
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateInterpolator
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import applog.AppLogContext
import applog.DeviceSupportChecker
import applog.IoUtils
import applog.OaidRecord
import applog.OaidResult
import applog.PrefsHelper

import mediation.FullVideoAdBridge
import mediation.NativeAdBridge

import com.bytedance.applog.store.kv.IKVStore
import com.bytedance.msdk.adapter.gdt.base.proto.MediationBaseAdBridge
import com.bytedance.msdk.adapter.gdt.base.utils.MediationApiLog
import com.bytedance.sdk.nov.api.iface.INovBannerAdProvider
import com.bytedance.sdk.nov.api.widget.AbsNovBaseView
import com.kq.bjmfdj.GnApplication
import com.kq.bjmfdj.data.CardTask
import com.kq.bjmfdj.data.GoldTask103
import com.kq.bjmfdj.data.UserInfoEntity
import com.kq.bjmfdj.ui.login.LoginFragment
import com.kq.bjmfdj.ui.splash.SplashActivity
import com.kq.bjmfdj.ui.theater.TheaterFragment
import com.kq.bjmfdj.ui.userInfo.UserinfoFragment
import com.kq.bjmfdj.utils.view.RoundedImageView
import com.qq.e.ads.interstitial2.UnifiedInterstitialADListener
import com.qq.e.ads.interstitial2.UnifiedInterstitialMediaListener
import com.qq.e.ads.nativ.NativeADEventListener
import com.qq.e.ads.nativ.NativeADMediaListener
import com.qq.e.ads.nativ.NativeADUnifiedListener
import com.qq.e.ads.nativ.NativeExpressADView
import com.qq.e.ads.nativ.NativeExpressMediaListener
import com.qq.e.ads.nativ.NativeUnifiedADData
import com.qq.e.comm.util.AdError
import com.sh.gddj.R
import com.yalantis.ucrop.PictureMultiCuttingActivity
import com.yalantis.ucrop.UCropActivity

import java.io.IOException
import java.nio.Buffer
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.util.HashMap
import java.util.Locale

import storage.PreferenceStore

import gdt.AdErrorWrapper
import gdtad.AdListenerTarget
import gdt.AdnAdLoader
import gdt.AdnExpressLoader
import adn.AdnNativeItem
import gdtad.AdnNativeLoader

import banner.BannerAds

import adlog.AdLog

import core.AdManager

import util.LogUtil
import app.ui.bridge.AdCallbackBridge
import holder.AppContextHolder
import logger.AppLogger
import listener.TheaterClickListener
import observer.DataObserver
import crop.TransformListener
import imageheader.ByteReader
import imageheader.EndOfDataException
import oaid.OaidProvider
import network.HttpReporter

import modelload.AssetLoader
import modelload.DefaultLoader
import modelload.DirectLoader
import modelload.LoadRequest
import modelload.Loader
import modelload.LoaderCache
import modelload.LoaderFactory
import modelload.ServiceCallback

import appstate.AppActions
import appstate.ContinueItem
import appstate.DownloadCallback

import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response

import org.json.JSONObject

import widget.AdRequestHelper
import reward.BannerState
import app.dialogs.ShareCallback

import app.ads.ActivityHolder
import app.ads.NovelReaderManager
import app.ads.ResultCallback

/**
 * One listener object shared by many callers: [type] selects the behaviour
 * and [target] is the object the callbacks act on.
 */
class AdnCallbackAdapter : ShareCallback, Callback, NativeADEventListener, UnifiedInterstitialMediaListener, NativeADUnifiedListener, NativeADMediaListener, UnifiedInterstitialADListener, NativeExpressMediaListener, DataObserver, TransformListener, LoaderFactory, ServiceCallback, ResultCallback, ByteReader, OaidProvider, INovBannerAdProvider {

    /**
     * Selects a branch only in the overrides that test it; the others ignore it and rely on the
     * cast of target alone.
     */
    val type : Int
    /**
     * Cast on each call to the class that override expects; a mismatched target throws
     * ClassCastException.
     */
    val target : Any
    /**
     * Type 4 instance whose target comes from PrefsHelper for the given store name;
     * parseOaidRecord later reads it as an IKVStore.
     */
    constructor(context: Context) {
        type = 4
        target = PrefsHelper.getStore(context, "device_register_oaid_refine")
    }
    constructor(type : Int, target: Any) {
        this.type = type
        this.target = target
    }
    /**
     * Type 20 gets a LoaderCache built with 500L; every other type gets a DeviceSupportChecker
     * built with 3, which isSupported reads.
     */
    constructor(type: Int) {
        this.type = type
        this.target = if (type == 20) LoaderCache(500L) else DeviceSupportChecker(3)
    }
    /**
     * readerManager is not kept; only the callback becomes target, which the default branch of
     * onDataUpdated calls with true.
     */
    constructor(readerManager: NovelReaderManager, callback: DownloadCallback) {
        this.type = 28
        this.target = callback
    }
    constructor(buffer: ByteBuffer) {
        this.type = 24
        this.target = buffer
        // order() changes the caller's buffer object itself, so any multi-byte get on it elsewhere
        // also becomes big-endian; readUnsignedShort assembles its bytes by hand, high byte first.
        buffer.order(ByteOrder.BIG_ENDIAN)
    }

    /**
     * A null context answers false without touching target; otherwise the checker's result is cast
     * to Boolean, so a non-Boolean value throws.
     */
    override fun isSupported(context: Context?): Boolean {
        context ?:return false
        return (target as DeviceSupportChecker).get(context) as Boolean
    }

    // <编辑> 页面的事件操作
    override fun handleError(e: Exception) {
        // Type 13 expects a PictureMultiCuttingActivity and goes back; any other type is cast to
        // UCropActivity and finishes with an exit animation.
        if(type==13) {
            val activity =target as PictureMultiCuttingActivity
            activity.n(e)
            activity.onBackPressed()
        }else{
            val activity = target as UCropActivity
            activity.i(e)
            activity.finish()
            // A missing extra reads as 0, which selects ucrop_close; any other value is used
            // directly as the exit animation resource id.
            val animationResId =
                activity.intent.getIntExtra("com.guaniu.benben.WindowAnimation", 0)
            activity.overridePendingTransition(
                R.anim.ucrop_anim_fade_in,
                if (animationResId == 0) R.anim.ucrop_close else animationResId
            )
        }
    }
    /**
     * Both branches fade a view to full opacity over 300 ms, make another view unclickable, clear
     * a flag, and then rebuild the options menu so it is redrawn from the new state.
     */
    override fun fadeInView() {
        if(type==13) {
            val activity =target as PictureMultiCuttingActivity
            activity.F.animate()
                .alpha(1f)
                .setDuration(300)
                .setInterpolator(AccelerateInterpolator())
            activity.R.isClickable = false
            activity.D = false
            activity.supportInvalidateOptionsMenu()
        }else{
            val activity =target as UCropActivity
            activity.B.animate()
                .alpha(1f)
                .setDuration(300)
                .setInterpolator(AccelerateInterpolator())
            activity.N.isClickable = false
            activity.A = false
            activity.supportInvalidateOptionsMenu()
        }
    }
    override fun showProgress(progress: Float) {
        if(type==13) {
            val activity =target as PictureMultiCuttingActivity
            val percent=activity.Q
            // progress is a fraction that is truncated, not rounded: 0.375 gives 37.5, which
            // becomes 37 and shows as "37%". A null text view skips the update.
            percent?.text = String.format(Locale.getDefault(), "%d%%", (progress * 100).toInt())
        }else{
            val activity = target as UCropActivity
            val percent =activity.M
            percent?.text = String.format(Locale.getDefault(), "%d%%", (progress * 100).toInt())
        }
    }
    override fun showRotation(rotation: Float) {
        if(type==13) {
            val activity =target as PictureMultiCuttingActivity
            // One decimal place in the device locale, so 12.34 shows as "12.3°" (with a comma in
            // locales that use one).
            activity.P?.text =
                String.format(Locale.getDefault(), "%.1f°", rotation)
        }else{
            val activity = target as UCropActivity
            activity.L?.text =
                String.format(Locale.getDefault(), "%.1f°", rotation)
        }
    }

    override fun onResult(results: Any?) {}

    /**
     * Requires a ContentResolver target; each call builds a fresh Glide stream fetcher for the
     * uri.
     */
    override fun createFetcher(uri : Uri): com.bumptech.glide.load.data.DataFetcher<*> = com.bumptech.glide.load.data.StreamLocalUriFetcher((target as ContentResolver), uri)

    /**
     * Type 21 needs a Resources target wrapped in an AssetLoader; every other type gets a
     * DefaultLoader built with this adapter.
     */
    override fun createLoader(request: LoadRequest): Loader = if(type== 21) {
        AssetLoader(target as Resources, DirectLoader.DEFAULT)
    } else  {
        DefaultLoader(this)
    }

    /**
     * Queries a fixed content provider with "oaid" as the only selection argument and reads the
     * "value" column of the first row. A null cursor gives null; an open cursor gives a result
     * built with 1 whose oaid stays null if the cursor is closed or lacks the column.
     */
    override fun queryOaid(context: Context?): OaidResult? {
        val providerUri = Uri.parse("content://com.meizu.flyme.openidsdk/")
        val resolver = context!!.contentResolver
        var cursor: Cursor? = null
        try {
            cursor = resolver.query(providerUri, null, null, arrayOf("oaid"), null)
            return if (null != cursor) {
                OaidResult(1).also { result ->
                    var oaid: String? = null
                    if (!cursor.isClosed) {
                        // The return value is ignored. On an empty cursor, getString then throws,
                        // and the catch turns that into a logged null result.
                        cursor.moveToFirst()
                        val columnIndex  = cursor.getColumnIndex("value")
                        if (columnIndex  >= 0) {
                            oaid = cursor.getString(columnIndex )
                        }
                    }
                    result.oaid = oaid
                }
            } else {
                null
            }
        } catch (e: Throwable) {
            AppLogger.get().error(1, e, "getOaid failed")
        } finally {
            // Runs on every path, including the return inside try, so the cursor is closed even
            // when a result is produced.
            IoUtils.closeQuietly(cursor)
        }
        return null
    }
    /**
     * Copies at most limit bytes into the start of bytes. It returns -1 once nothing remains or
     * when limit is 0. Example: limit 10 with 4 bytes left copies 4 and returns 4, and the next
     * call returns -1.
     */
    override fun readBytes(limit: Int, bytes: ByteArray): Int {
        val buffer = target as ByteBuffer
        val len = minOf(limit, buffer.remaining())
        if (len == 0) return -1
        buffer.get(bytes, 0, len)
        return len
    }
    /**
     * Clamps to what is left: skipping 100 with 30 remaining advances 30 and returns 30, and
     * skipping at the end returns 0.
     */
    override fun skip(byteCount: Long) = (target as ByteBuffer).let { buffer ->
        val n = minOf(buffer.remaining().toLong(), byteCount).toInt()
        (buffer as Buffer).position(buffer.position() + n)
        return@let n.toLong()
    }
    /**
     * Example: bytes 0x12 then 0x34 give 0x1234 = 4660. If only one byte remains, it is consumed
     * before EndOfDataException is thrown.
     */
    override fun readUnsignedShort(): Int{
        val b1 = readUnsignedByte().toInt()
        val b2 = readUnsignedByte().toInt()
        return (b1 shl 8) or b2
    }
    override fun readUnsignedByte(): Short {
        val buffer = (target as ByteBuffer)
        if (buffer.remaining() < 1) throw EndOfDataException()
        // Masking with 0xff maps a signed byte such as -1 to 255, so the result always falls in
        // 0..255.
        return (buffer.get().toInt() and 0xff).toShort()
    }
    override fun getName(): String = "Meizu"
    /**
     * Posts message 17 carrying the map only when a header exists, the header has no "oaid" entry
     * yet, and a map is given; otherwise it does nothing.
     */
    fun reportOaid(oaid: HashMap<*,*>?) {
        val ctx = target as AppLogContext
        if (ctx.deviceManager.getHeader() != null && ctx.deviceManager.getHeader().opt("oaid") == null && oaid != null) {
            ctx.handler.obtainMessage(17, oaid).sendToTarget()
        }
    }
    /**
     * Empty or missing stored text gives null without parsing. Each optional field is null when
     * its key is absent; a present key whose value cannot be read falls back to -1, or false for
     * the boolean. Malformed JSON is logged and gives null.
     */
    fun parseOaidRecord(): OaidRecord? = (target as IKVStore).getString("oaid", "").let { stored ->
        if (TextUtils.isEmpty(stored)) null else try {
            JSONObject(stored).let { json ->
                OaidRecord(
                    json.optString("id", null),
                    json.optString("req_id", null),
                    if (json.has("is_track_limited"))
                        json.optBoolean("is_track_limited") else null,
                    if (json.has("take_ms"))
                        json.optLong("take_ms", -1) else null,
                    if (json.has("time")) json.optLong("time", -1) else null,
                    if (json.has("query_times"))
                        json.optInt("query_times", -1) else null,
                    if (json.has("hw_id_version_code"))
                        json.optLong("hw_id_version_code", -1) else null,
                    0
                )
            }
        } catch (e: Throwable) {
            AppLogger.get().error(1, e, "Oaid#Create model failed")
            null
        }
    }

    override fun onADStatusChanged() {}
    /**
     * Goes to the callback of the loaded ad, not of the loader; if the ad or its callback is null,
     * nothing is sent. The message is filled by AdRequestHelper.putEvent from code 60006.
     */
    override fun onADClosed() {
        AdLog.log("onADClose")
        ((target as AdnAdLoader).ad)?.callback?.let { block ->
            block.apply(SparseArray<Any?>().also {
                AdRequestHelper.putEvent(60006, it, -99999987, -99999985, Void::class.java); })
        }
    }
    /**
     * Type 6 expects a NativeAdBridge and only notifies it; every other type posts code 60004 to
     * the loaded ad's callback, as onADClosed does.
     */
    override fun onADClicked() {
        if(type==6) {
            ((target as NativeAdBridge).notifyOnClickAd())
        }else{
        AdLog.log("onADClicked")
        ((target as AdnAdLoader).ad)?.callback?.let { block ->
            block.apply(SparseArray<Any?>().also {
                AdRequestHelper.putEvent(60004, it, -99999987, -99999985, Void::class.java); })
        }
        }
    }
    override fun onADError(adError: AdError?) {}
    /**
     * Sends to the loader's own callback. prepareAd runs before adn.ad is put under key 50005, so
     * the callback receives the prepared ad; with no callback, prepareAd is not called at all.
     */
    override fun onADReceive() {
        AdLog.log("adn onADReceive")
        (target as AdnAdLoader).let { adn ->
            adn.callback?.let { block ->
                adn.prepareAd()
                block.apply(SparseArray<Any?>().also {
                    it.put(-99999987, 60008)
                    it.put(-99999985, null)
                    it.put(50005, adn.ad)
                })
            }
        }
    }
    override fun onADOpened() {}
    override fun onADExposure() {
        AdLog.log("onADExposure")
        ((target as AdnAdLoader).ad)?.callback?.let { block ->
            block.apply(SparseArray<Any?>().also {
                AdRequestHelper.putEvent(60009, it, -99999987, -99999985, Void::class.java); })
        }
    }
    /**
     * Only the first entry of a non-empty list is wrapped and sent under 50005; later entries are
     * dropped, and a null or empty list sends nothing.
     */
    override fun onADLoaded(list: MutableList<NativeUnifiedADData>?) {
        AdLog.log("onADLoaded native list = $list list.size = ${list?.size ?: 0}")
        ((target as AdnNativeLoader).callback)?.let { block ->
            list?.let {
                if (it.size > 0) {
                    block.apply(SparseArray<Any?>().also { array ->
                        array.put(-99999987, 60000)
                        array.put(-99999985, null)
                        val data = list[0]
                        array.put(50005, AdnNativeItem().also { item ->
                            item.ready = false
                            // The item starts not ready and carries its own listener, built with
                            // type 7.
                            item.listener = AdCallbackBridge(7, item)
                            item.adData = data
                        })
                    })
                }
            }
        }
    }
    override fun onADLeftApplication() {}
    /**
     * Casts to NativeAdBridge whatever the type, so only instances targeting one may receive this
     * event.
     */
    override fun onADExposed() {
        (target as NativeAdBridge).notifyOnShowAd()
    }
    override fun onRenderSuccess() {}
    override fun onRenderFail() {}
    override fun onVideoInit() {}
    override fun onVideoInit(view: NativeExpressADView?) {}
    override fun onVideoLoading(view: NativeExpressADView?) {}
    override fun onVideoReady(view: NativeExpressADView?, time: Long) {}
    override fun onVideoReady(time: Long) {}
    override fun onVideoReady() {}
    override fun onVideoLoading() {}
    /**
     * Follows the same order as onADReceive (prepare, then send the ad under 50005), but with code
     * 60003.
     */
    override fun onVideoCached() {
        AdLog.log("adn onVideoCached")
        ((target as AdnAdLoader).let { loader ->
            loader.callback?.let { block ->
                loader.prepareAd()
                block.apply(SparseArray<Any?>().also {
                    it.put(-99999987, 60003)
                    it.put(-99999985, null)
                    it.put(50005, loader.ad)
                })
            }
        })
    }
    /**
     * Type 7 ignores start and pause; every other type needs an AdListenerTarget and posts 60018
     * here and 60019 on pause.
     */
    override fun onVideoStart() {
        when (type) {
            7 -> {}
            else -> {
                AdLog.log("onVideoStart")
                (target as AdListenerTarget).let { adn ->
                    adn.callback?.let { block ->
                        block.apply(SparseArray<Any?>().also {
                            AdRequestHelper.putEvent(60018, it, -99999987, -99999985, Void::class.java); })
                    }
                }
            }
        }
    }
    override fun onVideoPause() {
        when (type) {
            7 -> {}
            else -> {
                AdLog.log("onVideoPause")
                (target as AdListenerTarget).let { adn ->
                    adn.callback?.let { block ->
                        block.apply(SparseArray<Any?>().also {
                            AdRequestHelper.putEvent(60019, it, -99999987, -99999985, Void::class.java); })
                    }
                }
            }
        }
    }
    override fun onVideoCached(view: NativeExpressADView?) {}
    override fun onVideoStart(view: NativeExpressADView?) {}
    override fun onVideoPause(view: NativeExpressADView?) {}
    /**
     * Express-view errors go to AdnExpressLoader's callback with code 60010 and the error wrapped
     * under 50006; a null adError is still wrapped and sent.
     */
    override fun onVideoError(view: NativeExpressADView?, adError: AdError?) {
        AdLog.log("onVideoError nativeExpressADView = $view adError = $adError")
        ((target as AdnExpressLoader).let { adn -> adn.callback?.let { block ->
            block.apply(SparseArray<Any?>().also {
                it.put(-99999987, 60010)
                it.put(-99999985, Void::class.java)
                it.put(50006, AdErrorWrapper(adError))
            })
        } })
    }
    /**
     * Type 7 reports to the bridge's mGMAd only when both it and adError are non-null, adding the
     * message under 8015 and the code under 8014 after putEvent with 1021. Other types send 60010
     * like the express variant.
     */
    override fun onVideoError(adError: AdError?) {
        when (type) {
            7 -> {
                MediationApiLog.i("TMe", "GdtFullVideoLoader onVideoError")
                val bridge: MediationBaseAdBridge = target as FullVideoAdBridge
                if (bridge.mGMAd != null && adError != null) {
                    val array = SparseArray<Any?>()
                    AdRequestHelper.putEvent(1021, array, -99999987, -99999985, Void::class.java)
                    array.put(8015, adError.errorMsg)
                    array.put(8014, adError.errorCode)
                    bridge.mGMAd.apply(array)
                }
            }
            else -> {
                AdLog.log("onVideoError adError = $adError")
                (target as AdListenerTarget).let { adn ->
                    adn.callback?.let { block ->
                        block.apply(SparseArray<Any?>().also {
                            it.put(-99999987, 60010)
                            it.put(-99999985, Void::class.java)
                            it.put(50006, AdErrorWrapper(adError))
                        })
                    }
                }
            }
        }
    }
    /**
     * Ignores type and always casts to FullVideoAdBridge; code 1026 is sent only when mGMAd is
     * set.
     */
    override fun onVideoComplete() {
        MediationApiLog.i("TMe", "GdtFullVideoLoader onVideoComplete")
        val bridge: MediationBaseAdBridge = target as FullVideoAdBridge
        if (bridge.mGMAd != null) {
            val array = SparseArray<Any?>()
            AdRequestHelper.putEvent(1026, array, -99999987, -99999985, Void::class.java)
            bridge.mGMAd.apply(array)
        }
    }
    /**
     * Completion from an express view uses code 60005, the same code onVideoCompleted sends to an
     * AdListenerTarget.
     */
    override fun onVideoComplete(view: NativeExpressADView?) {
            AdLog.log("onVideoComplete nativeExpressADView = $view")
            (target as AdnExpressLoader).let { adn ->
                adn.callback?.let { block -> block.apply(SparseArray<Any?>().also {
                    AdRequestHelper.putEvent(60005, it, -99999987, -99999985, Void::class.java); })
                }
            }

    }
    override fun onVideoPageOpen() {}
    override fun onVideoPageClose() {}
    override fun onVideoPageOpen(view: NativeExpressADView?) {}
    override fun onVideoPageClose(view: NativeExpressADView?) {}
    /**
     * Type 8 hands the failure to AdnNativeLoader.notifyLoadFailed; any other type sends 60001
     * with the wrapped error to the AdnAdLoader's callback.
     */
    override fun onNoAD(adError: AdError?) {
        when(type) {
            8->{
                AdLog.log("onNoAD adError = $adError")
                AdnNativeLoader.notifyLoadFailed(target as AdnNativeLoader, adError) }
            else->{
                AdLog.log("adnOnError adError = $adError")
                (target as AdnAdLoader).callback?.let { block ->
                    block.apply(SparseArray<Any?>().also {
                        it.put(-99999987, 60001)
                        it.put(-99999985, null)
                        it.put(50006, AdErrorWrapper(adError))
                    })
                } }
        }
    }
    override fun onVideoCompleted(){
        AdLog.log("onVideoCompleted")
        (target as AdListenerTarget).let { adn ->
            adn.callback?.let { block -> block.apply(SparseArray<Any?>().also {
                AdRequestHelper.putEvent(60005, it, -99999987, -99999985, Void::class.java); })
            }
        }
    }
    override fun onVideoStop() {}
    /**
     * Delegates the click to the target's handleClick instead of posting an event code.
     */
    override fun onVideoClicked() {
        AdLog.log("onVideoCompleted")
        (target as AdListenerTarget).handleClick()
    }
    /**
     * Posts 60020, the counterpart of the 60019 sent from onVideoPause.
     */
    override fun onVideoResume(){
        AdLog.log("onVideoResume")
        val adn = (target as AdListenerTarget)
        adn.callback?.let { block ->
            block.apply(SparseArray<Any?>().also {
                AdRequestHelper.putEvent(60020, it, -99999987, -99999985, Void::class.java); })
        }
    }
    override fun onVideoLoaded(duration: Int){}

    /**
     * Type 23 fills the theater card, type 25 applies a card-flip result, and every other type
     * expects a Boolean download outcome.
     */
    override fun onDataUpdated(data: Any?) {
        when(type){
            23->{
                val item = data as ContinueItem
                val fragment = target as TheaterFragment
                fragment.continueItem=item
                com.bumptech.glide.WelfareRefresher.getInstance()
                // continueItem is stored even when the card is not shown. The views are filled
                // only while the fragment is added and not yet shown, and continueShown then
                // blocks any repeat.
                if (fragment.isAdded && !fragment.continueShown) {
                    val continueView = fragment.binding!!.layoutContinue.continueView
                    if (fragment.continueItem != null) {
                        val url = fragment.continueItem!!.imageUrl
                        // The icon is loaded through a deferred action only for a non-empty url;
                        // an empty url leaves the icon as it was.
                        continueView.findViewById<RoundedImageView>(R.id.img_icon)?.let { imageView ->
                            if (url.isNotEmpty()) {
                                AdManager.adController().execute(androidx.room.DeferredAction(imageView, continueView, url))
                            }
                        }
                        continueView.findViewById<TextView>(R.id.tv_title).text = fragment.continueItem!!.title
                        continueView.findViewById<TextView>(R.id.tv_type).text = fragment.continueItem!!.tag
                        continueView.findViewById<TextView>(R.id.tv_des).text = fragment.continueItem!!.description
                        // The same listener goes on the card and each of its text and icon views,
                        // so a tap anywhere on it acts alike; only the close button gets its own
                        // listener, built with 5.
                        val listener = fragment.continueClickListener
                        continueView.setOnClickListener(listener)
                        continueView.findViewById<TextView>(R.id.tv_resume).setOnClickListener(listener)
                        continueView.findViewById<TextView>(R.id.tv_title).setOnClickListener(listener)
                        continueView.findViewById<TextView>(R.id.tv_type).setOnClickListener(listener)
                        continueView.findViewById<TextView>(R.id.tv_des).setOnClickListener(listener)
                        continueView.findViewById<View>(R.id.img_icon).setOnClickListener(listener)
                        continueView.findViewById<ImageView>(R.id.img_close).setOnClickListener(TheaterClickListener(fragment, 5))
                        continueView.visibility = View.VISIBLE
                        fragment.continueShown = true
                    }
                }
            }
            25->{
                // The reward below weights each digit card by its place, and a missing card counts
                // as 0. Example: units 3, tens 2, hundreds null, thousands 1 give 3 + 20 + 0 +
                // 1000 = 1023.
                val cardTask = data as CardTask

                // 更新翻牌任务奖励
                val gold = (cardTask.units?.coin ?: 0) + (cardTask.tens?.coin
                    ?: 0) * 10 + (cardTask.hundreds?.coin ?: 0) * 100 + (cardTask.thousands?.coin
                    ?: 0) * 1000
                Log.i("zwt", "getCardTask --> gold = $gold")

                // 更新翻牌任务金币
                val goldTask = AppActions.goldTask
                (goldTask.value!!.detail as GoldTask103?)?.schedule = gold
                // 更新翻牌任务掉金币明细
                (goldTask.value!!.detail as GoldTask103?)?.detail = cardTask
                // goldTask.value must be non-null before this point; a null detail skips both
                // updates through the nullable cast.
                val state = target as BannerState
                state.goldText?.setText(gold.toString())

                // 更新翻牌奖励双倍信息
                if (state.showRatio) {
                    // The bonus text changes only when showRatio is set and user info is loaded; a
                    // zero bonus clears it to an empty string.
                    val userInfo = AppActions.userInfo.value as UserInfoEntity?
                    if (userInfo != null) {
                        val addGold: Int = userInfo.getRatioGold(gold)
                        if (addGold != 0) {
                            state.showRatioText(String.format("+%d金币", addGold))
                        } else {
                            state.showRatioText("")
                        }
                    }
                }

                // Fires the state's positive callback only after the gold text and bonus text have
                // been updated.
                state.callback?.onPositiveClick("重新翻卡")
            }
            else->{
                // Only true is forwarded to the DownloadCallback; false is dropped, and data that
                // is not a Boolean throws.
                val isSuccess = data as Boolean
                if(isSuccess) {
                    (target as DownloadCallback).onResult(true)
                }
            }
        }
    }

    /**
     * Builds a new banner on each call and stores it in the holder so detachFromParent can remove
     * it later; a null banner throws at the final non-null assertion.
     */
    override fun getView(): AbsNovBaseView {
        val holder = target as ActivityHolder
        val view = BannerAds.createBanner(holder.gnActivity, "YOUR_BANNER_AD_ID")
        holder.bannerView = view
        return view!!
    }
    /**
     * Does nothing when no banner was stored or when its parent is not a ViewGroup.
     */
    override fun detachFromParent() {
        val bannerView: View = (target as ActivityHolder).bannerView ?: return
        if (bannerView.parent is ViewGroup) {
            (bannerView.parent as ViewGroup).removeView(bannerView)
        }
    }

    /**
     * Type 1 confirms the login, and type 18 finishes the splash screen; any other type stores the
     * text as user input and submits it.
     */
    override fun onPositiveClick(positive: String) {
        when (type) {
            1 -> {
                LoginFragment.onConfirm(target as LoginFragment) }
            18 -> {
                val activity = target as SplashActivity
                activity.finish()
            }
            else ->{
                val fragment = target as UserinfoFragment
                fragment.mUserinfoViewModel.inputText.value = positive
                fragment.submit()}
        }
    }
    /**
     * For type 18, the agreement flag is saved and usage timing starts, then the activity is
     * marked agreed and initialized, the ad SDK is initialized, and only then does the splash
     * screen move on. Any other type submits the text as input, as the positive button does.
     */
    override fun onNegativeClick(negative: String) {
            when (type) {
                1 -> {}
                18 -> {
                    val activity = target as SplashActivity
                    PreferenceStore.get("").preferences.edit().putBoolean("preference_agreement_shown", true).apply()
                    val startTime = System.currentTimeMillis()
                    GnApplication.appUsageTracker.startTime = startTime
                    Log.i("zwt", "AppUsageTracker --> 开始记录 startTime = $startTime")
                    activity.isAgreed = true
                    activity.initAfterAgreement()
                    AppContextHolder.adSdkManager().init(activity.baseContext)
                    activity.startNext()
                }
                else ->{
                    val fragment = target as UserinfoFragment
                    fragment.mUserinfoViewModel.inputText.value = negative
                    fragment.submit()}
            }
    }

    /**
     * The failure is only logged and the call cancelled; no retry is made.
     */
    override fun onFailure(call: Call, e: IOException) {
        Log.i("zwt", "onFailure msg: ${e.message}")
        call.cancel()
    }
    @Throws(IOException::class)
    override fun onResponse(call: Call, response: Response) {
        val reporter = (target as HttpReporter)
        if (response.isSuccessful) {
            if (response.body != null) {
                var code: Int? = null
                // The body can be read only once, so the same string is logged, decrypted and
                // parsed.
                var result: String? = response.body?.string()
                LogUtil.info("response.body = ", result, "zwt")
                // Decryption runs only when the reporter is flagged encrypted and its host is not
                // the one fixed address. Text that is not JSON, or that lacks "code" or "data",
                // throws inside the try and is only logged.
                try {
                    //解密
                    if (reporter.encrypted && !TextUtils.equals(reporter.host, "http://reporter.example:8190")) {
                        result = AdManager.decrypt(result, reporter.secretKey)
                    }
                    Log.i("zwt", "data = $result")
                    val json = if (result != null) JSONObject(result) else null
                    if (json != null) {
                        code = json.getInt("code")
                    }
                    json?.getJSONObject("data")
                    // Success means a code of exactly 1; a null or any other value counts as
                    // failure, and either outcome is only logged.
                    if (code == null || code != 1) {
                        Log.i("zwt", "上报失败")
                    } else {
                        Log.i("zwt", "上报成功")
                    }
                } catch (e: Exception) {
                    LogUtil.info("catch  e.message(): ", e.message, "zwt")
                }
            }
        } else {
            LogUtil.info(" response.message(): ", response.message, "zwt")
        }
        // Reached whether the body was used or not, so the response is released before the call is
        // cancelled.
        response.close()
        call.cancel()

    }

}
