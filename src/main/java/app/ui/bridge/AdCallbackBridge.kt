/*
 * Routes callbacks from ad SDKs, image cropping, dialogs, asset loading, drama queries, logging
 * and a device-id service through one class. The integer type fixed at construction picks the
 * branch each callback runs and the class that the untyped target is cast to. Ad callbacks become
 * SparseArray messages keyed by an event code and are applied to a mediation bridge. UI callbacks
 * act on a fragment or activity, and the logging helpers rewrite URLs and compress and encrypt
 * payloads. A callback reached with a target of the wrong class fails at its first cast, so each
 * instance must only be registered where its type's branch matches.
 */
package app.ui.bridge

import android.app.Activity
import android.app.Dialog
import android.content.ContentResolver
import android.content.Context
import android.content.pm.PackageInfo
import android.content.pm.Signature
import android.content.res.AssetManager
import android.net.Uri
import android.os.CountDownTimer
import android.os.IBinder
import android.os.IInterface
import android.os.Parcel
import android.os.RemoteException
import android.text.TextUtils
import android.util.Base64
import android.util.Log
import android.util.Pair
import android.util.SparseArray
import android.view.Display
import android.view.View
import android.view.WindowManager
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.viewModelScope

import applog.AppLogConfig
import applog.AppLogContext
import applog.BaseEvent
import applog.BinderCall
import applog.Encryptor
import applog.GeoLocation
import applog.IoUtils

import gdt.AdLoaderConfig
import mediation.FullVideoAdBridge
import gdt.GdtBannerBridge

import com.bytedance.applog.IAppLogInstance
import com.bytedance.applog.encryptor.EncryptorUtil
import com.bytedance.msdk.adapter.gdt.base.proto.MediationBaseAdBridge
import com.bytedance.msdk.adapter.gdt.base.utils.MediationApiLog
import com.bytedance.sdk.djx.model.DJXDrama
import com.bytedance.sdk.djx.model.DJXError
import com.bytedance.sdk.djx.model.DJXOthers
import com.bytedance.sdk.nov.api.INovCallback
import com.kq.bjmfdj.GnApplication
import com.kq.bjmfdj.data.Award
import com.kq.bjmfdj.data.GnThePostViewModel
import com.kq.bjmfdj.data.GoldBaseData
import com.kq.bjmfdj.data.GoldTask
import com.kq.bjmfdj.data.GoldTask100
import com.kq.bjmfdj.data.PostViewDramaInfo
import com.kq.bjmfdj.databinding.FragmentSearchBinding
import com.kq.bjmfdj.ui.login.LoginActivity
import com.kq.bjmfdj.ui.login.LoginFragment
import com.kq.bjmfdj.ui.login.LoginViewModel
import com.kq.bjmfdj.ui.search.SearchFragment
import com.kq.bjmfdj.ui.setting.logout.LogoutFragment
import com.kq.bjmfdj.ui.userInfo.UserinfoFragment
import com.kq.bjmfdj.utils.edit.CustomizeEditText
import com.qq.e.ads.banner2.UnifiedBannerADListener
import com.qq.e.ads.banner2.UnifiedBannerView
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD
import com.qq.e.ads.interstitial2.UnifiedInterstitialADListener
import com.qq.e.ads.nativ.NativeADEventListener
import com.qq.e.ads.nativ.NativeADMediaListener
import com.qq.e.ads.nativ.NativeADUnifiedListener
import com.qq.e.ads.nativ.NativeUnifiedADData
import com.qq.e.comm.listeners.ADRewardListener
import com.qq.e.comm.util.AdError
import com.sh.gddj.R
import com.sh.hydj.wxapi.WXEntryActivity
import com.yalantis.ucrop.PictureMultiCuttingActivity
import com.yalantis.ucrop.UCropActivity
import com.yy.mobile.rollingtextview.RollingTextView

import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.math.BigInteger
import java.nio.Buffer
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.security.PublicKey
import java.security.SecureRandom
import java.security.cert.CertificateFactory
import java.security.cert.X509Certificate
import java.security.interfaces.RSAPublicKey
import java.util.Collections
import java.util.zip.GZIPOutputStream

import javax.crypto.KeyGenerator

import kotlinx.coroutines.launch

import app.bridge.MultiTypeHandler
import drama.DramaCallback
import oaid.AppContextHolder
import deviceid.DeviceIdManager
import deviceid.DeviceIdProxy
import deviceid.DeviceIdStub
import adn.AdnNativeItem
import adn.AdListenerTarget
import gdt.AdErrorWrapper
import adn.InterstitialHolder
import adn.InterstitialAdHolder
import adn.NativeAdItem
import adn.NativeAdHolder
import adlog.AdLog
import ads.AdManager
import loader.AssetFetcherProvider
import loader.AssetLoader
import loader.DefaultLoader
import loader.LoadRequest
import loader.Loader
import loader.LoaderProvider
import loader.UriFetcherProvider
import marquee.ItemClickListener
import wheel.ScrollListener
import idle.IdleCallback
import post.ContinueItem
import post.AppActions
import post.AppContext
import widget.AdRequestHelper
import widget.DialogFactory
import widget.AlertDialogBuilder
import widget.GoldDisplay
import widget.TaskState
import widget.UpdateListener
import app.ads.ActionCallback
import callback.DramaListCallback
import app.ads.ResultCallback
import callback.ResultListener
import app.welfare.ClickListener
import action.ClickAction

import org.json.JSONObject

/**
 * The type never changes after construction, but target is var and can be reassigned. Each
 * override reads target again on every call, so a reassignment takes effect on the next callback.
 */
class AdCallbackBridge(val type: Int, var target: Any?) : ResultListener, UnifiedBannerADListener,
    ADRewardListener, NativeADMediaListener, NativeADEventListener, UnifiedInterstitialADListener,
    NativeADUnifiedListener, ScrollListener, ItemClickListener, BinderCall, UpdateListener,
    LoaderProvider, AssetFetcherProvider, UriFetcherProvider, IdleCallback, DramaListCallback,
    INovCallback<Any> {

    /**
     * Only type 19 gets a ready target here, a new empty HashMap. Every other type starts with
     * null, and a callback that casts that null to a non-null class throws until target is set.
     */
    constructor(type: Int) : this(
        type,
        when (type) {
            19 -> HashMap<Any, Any>()
            else -> null
        }
    )

    /**
     * Stores only the ResultCallback, under type 27, and drops the action. In onResult, type 27
     * takes the else branch, which passes true on only when the value is true.
     */
    constructor(action: ActionCallback, callback: ResultCallback) : this(27, callback)

    /**
     * Wraps the caller's array without copying and sets big-endian order, so readShortAt reads the
     * bytes 0x01 0x02 as 258. Position stays 0. Calling limit through Buffer binds to the method
     * that returns Buffer, and the result is cast back to ByteBuffer. A limit larger than the
     * array throws IllegalArgumentException.
     */
    constructor(bytes: ByteArray, limit: Int) : this(
        22,
        (ByteBuffer.wrap(bytes).order(ByteOrder.BIG_ENDIAN) as Buffer).limit(limit) as ByteBuffer
    )

    /**
     * Type 28 passes the error text on. Every other type turns the failure into onResult(false),
     * so that callback sees a failure only as a false result.
     */
    override fun onError(error: DJXError) {
        when (this.type) {
            28 -> (this.target as DramaCallback).onError(error.toString())
            else -> (this.target as DramaCallback).onResult(false)
        }
    }
    /**
     * Both branches call setImageToWrapCropBounds(true). Type 12 calls it on
     * PictureMultiCuttingActivity's member G, and every other type on UCropActivity's member C.
     */
    override fun resetCropBounds() {
        when (this.type) {
            12 -> {
                (this.target as com.yalantis.ucrop.PictureMultiCuttingActivity).G.setImageToWrapCropBounds(true)
            }
            else -> {
                (this.target as com.yalantis.ucrop.UCropActivity).C.setImageToWrapCropBounds(true)
            }
        }
    }
    /**
     * Ignores value and copies the display's current goldText into the rolling view. Nothing is
     * drawn while showing is false or the view is null.
     */
    override fun updateTextView(value: Any?) {
        val display = this.target as GoldDisplay
        if (display.showing) {
            val rollingTextView: RollingTextView? = display.rollingTextView
            rollingTextView?.setText(display.goldText)
        }
    }
    /**
     * Type 4 handles a banner load and the else branch an interstitial load. No other type has a
     * branch of its own.
     */
    override fun onADReceive() {
        when (this.type) {
            4 -> {
                val bridge = this.target as GdtBannerBridge
                // The notified flag lets only the first of onADReceive or onNoAD reach the loader.
                // A repeated SDK callback is then dropped.
                if (!bridge.notified) {
                    bridge.notified = true
                    val bannerView: UnifiedBannerView? = bridge.bannerView
                    val loaderConfig: AdLoaderConfig = bridge.loaderConfig
                    // Pricing is set only when a banner view exists. The success notice below is
                    // sent either way.
                    if (bannerView != null) {
                        if (loaderConfig.loader.isClientBidding()) {
                            val ecpm = bridge.bannerView.getECPM()
                            // Under client bidding, a non-positive ECPM is stored as 0.0. For
                            // example, -1 becomes 0.0 and 150 becomes 150.0. Under multi-bidding
                            // the ECPM level is passed instead, and with neither mode no price is
                            // set.
                            bridge.setCpm(if (ecpm > 0) ecpm.toDouble() else 0.0)
                        } else if (loaderConfig.loader.isMultiBidding()) {
                            bridge.setCpmLevel(bridge.bannerView.getECPMLevel())
                        }
                    }
                    loaderConfig.loader.notifyAdSuccess(bridge, bridge.mGMAd)
                }
            }
            else -> {
                AdLog.log("adn onADReceive")
                val holder = this.target as InterstitialAdHolder
                if (holder.bridge != null) {
                    // Creates the InterstitialHolder once and wraps the current interstitial ad in
                    // it. Later callbacks look up this same holder object.
                    if (holder.interstitialHolder == null) {
                        val interstitialAd: UnifiedInterstitialAD? = holder.interstitialAd
                        val interstitialHolder = InterstitialHolder()
                        interstitialHolder.interstitialAd = interstitialAd
                        holder.interstitialHolder = interstitialHolder
                    }
                    // Builds the message in the same layout as the other events. The event code
                    // goes under -99999987, a class or null under -99999985, and the payload (here
                    // the interstitial holder) under 50005.
                    val array = SparseArray<Any?>()
                    array.put(-99999987, 60008)
                    array.put(-99999985, null)
                    array.put(50005, holder.interstitialHolder)
                    holder.bridge.apply(array)
                }
            }
        }
    }
    /**
     * Type 4 sends event 1009 to the banner's mGMAd, and type 8 only calls notifyClicked. Other
     * types send 60004 to the interstitial holder's bridge. Each is skipped while its receiver is
     * null, for example before onADReceive has created the holder.
     */
    override fun onADClicked() {
        when (this.type) {
            4 -> {
                val bridge: MediationBaseAdBridge = this.target as GdtBannerBridge
                if (bridge.mGMAd != null) {
                    val array = SparseArray<Any?>()
                    // putEvent fills the message in place with the event code and the class under
                    // the two fixed keys, in the layout shown in onADReceive.
                    AdRequestHelper.putEvent(1009, array, -99999987, -99999985, Void::class.java)
                    bridge.mGMAd.apply(array)
                }
            }
            8 -> {
                AdLog.log("onADClicked")
                (this.target as AdListenerTarget).notifyClicked()
            }
            else -> {
                AdLog.log("onADClicked")
                val interstitialHolder = (this.target as InterstitialAdHolder).interstitialHolder
                if (interstitialHolder != null && interstitialHolder.bridge != null) {
                    val array = SparseArray<Any?>()
                    AdRequestHelper.putEvent(60004, array, -99999987, -99999985, Void::class.java)
                    interstitialHolder.bridge.apply(array)
                }
            }
        }
    }
    /**
     * Follows the same pattern as onADClicked, with 1014 for the banner and 60006 for the
     * interstitial.
     */
    override fun onADClosed() {
        when (this.type) {
            4 -> {
                val bridge: MediationBaseAdBridge = this.target as GdtBannerBridge
                if (bridge.mGMAd != null) {
                    val array = SparseArray<Any?>()
                    AdRequestHelper.putEvent(1014, array, -99999987, -99999985, Void::class.java)
                    bridge.mGMAd.apply(array)
                }
            }
            else -> {
                AdLog.log("onADClose")
                val interstitialHolder = (this.target as InterstitialAdHolder).interstitialHolder
                if (interstitialHolder != null && interstitialHolder.bridge != null) {
                    val array = SparseArray<Any?>()
                    AdRequestHelper.putEvent(60006, array, -99999987, -99999985, Void::class.java)
                    interstitialHolder.bridge.apply(array)
                }
            }
        }
    }
    /**
     * Reuses the event's extra JSON object or starts a new one, then adds orientation and location
     * keys. A new object is attached only when it ended up with keys, so an event with nothing to
     * add keeps a null extra. Any exception is logged at INFO under the LifeHook tag. Keys already
     * put into a reused object stay, because it is changed in place.
     */
    fun appendScreenInfo(event: BaseEvent) {
        try {
            var jsonObject: JSONObject? = event.extraJsonObject
            if (jsonObject == null) {
                jsonObject = JSONObject()
            }
            if ((this.target as AppLogContext).configManager.initConfig.isScreenOrientationEnabled) {
                val windowManager = (this.target as AppLogContext).appLog.context.getSystemService(Context.WINDOW_SERVICE) as WindowManager?
                val display: Display? = windowManager?.defaultDisplay
                // 0: unknown, 1: portrait, 2: landscape
                val orientation: Int = if (display != null) {
                    // Equal sides count as portrait. For example, 1080 by 1920 gives 1 and 1920 by
                    // 1080 gives 2.
                    if (display.width <= display.height) 1 else 2
                } else {
                    0
                }
                // Only 2 maps to landscape, so a missing display (0) is also written as portrait.
                jsonObject.put("\$screen_orientation", if (orientation == 2) "landscape" else "portrait")
            }
            // Writes the three geo keys only when a location is known. Otherwise they are left out
            // rather than written as null.
            val geoLocation: GeoLocation? = (this.target as AppLogContext).appLog.location
            if (geoLocation != null) {
                jsonObject.put("\$longitude", geoLocation.longitude)
                jsonObject.put("\$latitude", geoLocation.latitude)
                jsonObject.put("\$geo_coordinate_system", geoLocation.coordinateSystem)
            }
            if (jsonObject.length() > 0) {
                event.extraJsonObject = jsonObject
            }
        } catch (e: Throwable) {
            (this.target as AppLogContext).appLog.logger.log(
                4,
                Log.INFO,
                Collections.singletonList("LifeHook"),
                e,
                "Do beforeEventSave failed")
        }
    }
    /**
     * Ignores the message and publishes the drama info unchanged, so observers refresh with the
     * values they already had.
     */
    override fun onError(message: String) {
        val viewModel: GnThePostViewModel = AppContext.viewModel
        val info = this.target as PostViewDramaInfo
        viewModel.updateDramaInfo(info)
    }
    /**
     * Ad error and status callbacks with empty bodies send no message.
     */
    override fun onADError(error: AdError?) {

    }
    override fun onADStatusChanged() {

    }
    /**
     * Divides the scale by 42 before passing it to i on G (type 12) or C (every other type). For
     * example, 84 becomes 2.0.
     */
    override fun setCropScale(scaleX: Float) {
        when (this.type) {
            12 -> (this.target as com.yalantis.ucrop.PictureMultiCuttingActivity).G.i(scaleX / 42)
            else -> (this.target as com.yalantis.ucrop.UCropActivity).C.i(scaleX / 42)
        }
    }
    /**
     * Has no type switch. Target must be an AdListenerTarget, and event 60009 goes to its bridge
     * only when a bridge is set.
     */
    override fun onADExposed() {
        AdLog.log("onADExposed")
        val listenerTarget = this.target as AdListenerTarget
        if (listenerTarget.bridge != null) {
            val array = SparseArray<Any?>()
            AdRequestHelper.putEvent(60009, array, -99999987, -99999985, Void::class.java)
            listenerTarget.bridge.apply(array)
        }
    }
    /**
     * Type 4 sends 1008 to mGMAd. Every other type sends 60009, the same code onADExposed uses, to
     * the interstitial holder's bridge.
     */
    override fun onADExposure() {
        when (this.type) {
            4 -> {
                val bridge: MediationBaseAdBridge = this.target as GdtBannerBridge
                if (bridge.mGMAd != null) {
                    val array = SparseArray<Any?>()
                    AdRequestHelper.putEvent(1008, array, -99999987, -99999985, Void::class.java)
                    bridge.mGMAd.apply(array)
                }
            }

            else -> {
                AdLog.log("onADExposure")
                val interstitialHolder = (this.target as InterstitialAdHolder).interstitialHolder
                if (interstitialHolder != null && interstitialHolder.bridge != null) {
                    val array = SparseArray<Any?>()
                    AdRequestHelper.putEvent(60009, array, -99999987, -99999985, Void::class.java)
                    interstitialHolder.bridge.apply(array)
                }
            }
        }
    }
    /**
     * Reads only the first drama of the list. An empty list or a null first element leaves status
     * and category unchanged, but the info is still published and the refresh event still fires.
     */
    override fun onDramaListLoaded(djxDramas: List<*>) {
        val empty = djxDramas.isEmpty()
        val info = this.target as PostViewDramaInfo
        if (!empty) {
            val drama = djxDramas[0] as DJXDrama?
            if (drama != null) {
                // Maps the favor flag to 1 or 0. For example, a favored drama stores status 1.
                info.status = if (drama.isFavor) 1 else 0
                info.category_id = drama.typeId
            }
        }
        AppContext.viewModel.updateDramaInfo(info)
        // The refresh hook is nullable and is skipped when nothing is registered.
        com.bumptech.glide.WelfareRefresher.getInstance().refreshEvent?.invoke()
    }
    /**
     * Follows the same pattern as onADClicked, with 1016 for the banner and 60012 for the
     * interstitial.
     */
    override fun onADLeftApplication() {
        when (this.type) {
            4 -> {
                val bridge: MediationBaseAdBridge = this.target as GdtBannerBridge
                if (bridge.mGMAd != null) {
                    val array = SparseArray<Any?>()
                    AdRequestHelper.putEvent(1016, array, -99999987, -99999985, Void::class.java)
                    bridge.mGMAd.apply(array)
                }
            }

            else -> {
                AdLog.log("onADLeftApplication")
                val interstitialHolder = (this.target as InterstitialAdHolder).interstitialHolder
                if (interstitialHolder != null && interstitialHolder.bridge != null) {
                    val array = SparseArray<Any?>()
                    AdRequestHelper.putEvent(60012, array, -99999987, -99999985, Void::class.java)
                    interstitialHolder.bridge.apply(array)
                }
            }
        }
    }
    /**
     * Ignores the request. Type 18 builds an AssetLoader over the target AssetManager, and every
     * other type uses DefaultLoader. Both get this object as their provider, so fetchers come from
     * the two methods below.
     */
    override fun createLoader(request: LoadRequest): Loader {
        return when (type) {
            18 -> AssetLoader(target as AssetManager, this)
            else -> DefaultLoader(this)
        }
    }
    /**
     * Builds the fetcher on the ContentResolver held in target, so target must be one for this
     * call.
     */
    override fun createUriFetcher(uri: Uri): com.bumptech.glide.load.data.DataFetcher<*> {
        return com.bumptech.glide.load.data.FileDescriptorLocalUriFetcher(this.target as ContentResolver, uri)
    }
    /**
     * Uses the AssetManager passed in and does not read target.
     */
    override fun buildAssetFetcher(assetManager: AssetManager, path: String): com.bumptech.glide.load.data.DataFetcher<*> {
        return com.bumptech.glide.load.data.StreamAssetPathFetcher(assetManager, path)
    }
    fun logMessage(message: String) {

    }
    /**
     * Calls f on G for type 12, or on C for every other type.
     */
    override fun cancelCrop() {
        when (this.type) {
            12 -> {
                (this.target as com.yalantis.ucrop.PictureMultiCuttingActivity).G.f()
            }
            else -> {
                (this.target as com.yalantis.ucrop.UCropActivity).C.f()
            }
        }
    }
    /**
     * Type 15 is the logout screen, type 16 an activity, and every other type the user-info
     * screen.
     */
    override fun onDialogButton(text: String) {
        when (this.type) {
            15 -> {
                // Only the exact text "1" stops the countdown. Any other text, including an empty
                // one, takes the else path.
                val stopCountdown = TextUtils.equals(text, "1")
                val fragment = this.target as LogoutFragment
                if (stopCountdown) {
                    val timer = fragment.countDownTimer
                    // With no running timer the "1" press does nothing. Otherwise the send-code
                    // label and its clickability are restored before the timer is cancelled and
                    // cleared.
                    if (timer != null) {
                        timer.remainingMillis = 0L
                        val editText: CustomizeEditText? = fragment.viewHolder?.codeEdit()
                        val sendCodeText: TextView? = editText?.rightTv
                        sendCodeText?.text = "\u53d1\u9001\u9a8c\u8bc1\u7801"
                        val sendCodeButton: View? = fragment.viewHolder?.codeEdit()?.rightTv
                        sendCodeButton?.isClickable = true
                        val countDownTimer: CountDownTimer? = fragment.countDownTimer
                        countDownTimer?.cancel()
                        fragment.countDownTimer = null
                    }
                } else {
                    // Decision example: a timer whose remainingMillis is 0 shows the re-code
                    // dialog. No timer, or one that is still counting, confirms the logout. After
                    // a "1" press the timer is null, so the next press confirms.
                    val timer = fragment.countDownTimer
                    if (timer != null && timer.remainingMillis == 0L) {
                        // The dialog is built once and cached in the fragment, so repeat presses
                        // show the same instance.
                        if (fragment.reCodeDialog == null) {
                            val context: Context = fragment.requireContext()
                            val builder = AlertDialogBuilder(context)
                            builder.title = fragment.getString(R.string.login_re_code_title)
                            builder.message = fragment.getString(R.string.login_re_code_msg)
                            fragment.getString(R.string.login_re_code_sub1)
                            builder.hasNegative = true
                            builder.positive = fragment.getString(R.string.login_re_code_sub2)
                            builder.negativeColor = ContextCompat.getColor(fragment.requireContext(), R.color.text_normal)
                            builder.positiveColor = ContextCompat.getColor(fragment.requireContext(), R.color.purple_200)
                            // The builder is stored as the fragment's Dialog. Its button clicks go
                            // to ClickAction type 18 with this fragment.
                            builder.onClickListener = ClickAction(18, fragment)
                            fragment.reCodeDialog = builder
                        }
                        val reCodeDialog: Dialog? = fragment.reCodeDialog
                        reCodeDialog?.show()
                    } else {
                        LogoutFragment.confirmLogout(fragment)
                    }
                }
            }
            16 -> {
                (this.target as android.app.Activity).apply {
                    // Finishes every target activity except one whose simple class name is
                    // MainActivity.
                    if (!TextUtils.equals(this.javaClass.simpleName, "MainActivity")) this.finish()
                }
            }
            else -> (this.target as UserinfoFragment).apply {
                // Sets confirmed to true before the shared result handler runs. onCodeSubmitted
                // sets it to false for the same handler.
                this.confirmed = true
                com.kq.bjmfdj.ui.userInfo.UserinfoFragment.handleDialogResult(this)
            }
        }
    }
    /**
     * Uses the same type split as onDialogButton. Only type 15 uses the submitted code.
     */
    override fun onCodeSubmitted(code: String) {
        when (this.type) {
            15 -> {
                val fragment = this.target as com.kq.bjmfdj.ui.setting.logout.LogoutFragment
                val loginViewModel: LoginViewModel = fragment.mLoginViewModel
                val activity: FragmentActivity = fragment.requireActivity()
                // Launches in viewModelScope, so the block is cancelled when the login view model
                // is cleared.
                loginViewModel.viewModelScope.launch(block = LogoutCodeBlock(loginViewModel, code, activity, null))
            }
            16 -> {
                // Clears the logged-in flag before opening the login screen from the target
                // activity.
                GnApplication.isLoggedIn = false
                LoginActivity.start(this.target as Activity)
            }
            else -> (this.target as com.kq.bjmfdj.ui.userInfo.UserinfoFragment).apply {
                confirmed = false
                com.kq.bjmfdj.ui.userInfo.UserinfoFragment.handleDialogResult(this)
            }
        }
    }
    /**
     * Copies the tapped marquee item's title into the search hint. It then hides and stops the
     * marquee and shows the soft keyboard for the search box.
     */
    override fun onItemClick(position: Int) {
        val fragment = this.target as SearchFragment
        val list: ArrayList<ContinueItem>? = fragment.marqueeView.list
        val item: ContinueItem? = list?.get(position)
        val binding: FragmentSearchBinding? = fragment._binding
        binding!!.etSearch.hint = (item?.title).toString()
        fragment.marqueeView.visibility = android.view.View.GONE
        fragment.marqueeView.stopFlipping()
        androidx.core.view.WindowCompat.getInsetsController(fragment.requireActivity().window, binding.etSearch).show(androidx.core.view.WindowInsetsCompat.Type.ime())
    }
    /**
     * This and the other render and video callbacks with empty bodies forward nothing.
     */
    override fun onRenderFail() {

    }
    override fun onRenderSuccess() {

    }
    override fun onVideoStop() {

    }
    override fun onVideoInit() {

    }
    override fun onVideoLoading() {

    }

    override fun onVideoReady() {

    }

    override fun onVideoLoaded(duration: Int) {

    }

    /**
     * Ignores the SDK map. Event 1018 carries the fixed true under 8017 and the bridge's own
     * reward amount and name under 8018 and 8019. Nothing is sent while mGMAd is null.
     */
    override fun onReward(map: Map<String, Any>?) {
        MediationApiLog.i("TMe", "GdtFullVideoLoader onRewardVerify")
        val bridge: MediationBaseAdBridge = this.target as FullVideoAdBridge
        if (bridge.mGMAd != null) {
            val array = SparseArray<Any?>()
            AdRequestHelper.putEvent(1018, array, -99999987, -99999985, Void::class.java)
            array.put(8017, true)
            array.put(8018, bridge.rewardAmount)
            array.put(8019, bridge.rewardName)
            bridge.mGMAd.apply(array)
        }
    }
    override fun onVideoCached() {

    }
    /**
     * Calls notifyClicked without checking for a bridge, unlike the other video callbacks.
     */
    override fun onVideoClicked() {
        AdLog.log("onVideoCompleted")
        (this.target as AdnNativeItem).notifyClicked()
    }
    /**
     * Sends 60019 to the native item's bridge. Resume sends 60020 and start sends 60018 in the
     * same way.
     */
    override fun onVideoPause() {
        AdLog.log("onVideoPause")
        val item = this.target as AdnNativeItem
        if (item.bridge != null) {
            val array = SparseArray<Any?>()
            AdRequestHelper.putEvent(60019, array, -99999987, -99999985, Void::class.java)
            item.bridge.apply(array)
        }
    }
    override fun onVideoResume() {
        AdLog.log("onVideoResume")
        val item = this.target as AdnNativeItem
        if (item.bridge != null) {
            val array = SparseArray<Any?>()
            AdRequestHelper.putEvent(60020, array, -99999987, -99999985, Void::class.java)
            item.bridge.apply(array)
        }
    }
    override fun onVideoStart() {
        AdLog.log("onVideoStart")
        val item = this.target as AdnNativeItem
        if (item.bridge != null) {
            val array = SparseArray<Any?>()
            AdRequestHelper.putEvent(60018, array, -99999987, -99999985, Void::class.java)
            item.bridge.apply(array)
        }
    }
    /**
     * Type 28 treats the data as a drama list. Every other type treats it as a Boolean, so data of
     * any other shape throws on the cast. The others argument is not used.
     */
    override fun onSuccess(data: Any?, others: DJXOthers?) {

        when (this.type) {
            28 -> (this.target as DramaCallback).onDramaListLoaded(data as List<*>)
            else -> (this.target as DramaCallback).onResult(data as Boolean)
        }
    }
    /**
     * Sends 60011 to the interstitial holder's bridge. It has no type switch.
     */
    override fun onADOpened() {
        AdLog.log("onADOpened")
        val interstitialHolder = (this.target as InterstitialAdHolder).interstitialHolder
        if (interstitialHolder != null && interstitialHolder.bridge != null) {
            val array = SparseArray<Any?>()
            AdRequestHelper.putEvent(60011, array, -99999987, -99999985, Void::class.java)
            interstitialHolder.bridge.apply(array)
        }
    }
    /**
     * Keeps only the listed parameters in clear text and moves the whole
     * original query into an encoded "tt_info" parameter.
     */
    fun signUrl(url: String?): String? {
        // Null or empty URLs, and every URL while the config is disabled, are returned unchanged.
        if (TextUtils.isEmpty(url)) {
            return url
        }
        if (!(this.target as AppLogConfig).enabled) {
            return url
        }
        val uri = Uri.parse(url)
        // Takes the raw, still percent-encoded query. A URL without a query gives null here, and
        // gzipAndEncrypt then logs a failure and works on no bytes.
        val encodedQuery = uri.encodedQuery
        val clearParams = ArrayList<Pair<String, String?>>()
        // Keeps names in list order and only when their value is non-empty, taking the first value
        // of a repeated name. For example, from aid=1&x=2&device_id= only aid=1 stays in clear,
        // while x and the rest are only inside tt_info.
        for (name in TT_INFO_PARAM_NAMES) {
            val value = uri.getQueryParameter(name)
            if (!TextUtils.isEmpty(value)) {
                clearParams.add(Pair(name, value))
            }
        }
        val builder = uri.buildUpon()
        // buildUpon keeps scheme, host, path and fragment. Clearing the query first drops every
        // original parameter before the kept ones are added back.
        builder.clearQuery()
        for (pair in clearParams) {
            builder.appendQueryParameter(pair.first, pair.second)
        }
        // URL_SAFE is used without NO_WRAP, so long output still carries line breaks.
        // appendQueryParameter then percent-encodes those breaks into the value.
        val bytes = Base64.encode(gzipAndEncrypt(encodedQuery), Base64.URL_SAFE)
        builder.appendQueryParameter("tt_info", String(bytes))
        return builder.build().toString()
    }

    /**
     * When the config is enabled, the text is gzipped and then encrypted. The init config's
     * Encryptor is used when present, otherwise EncryptorUtil. When disabled, the raw UTF-8 bytes
     * are returned. A failure while writing is logged, and whatever reached the stream is used.
     */
    fun gzipAndEncrypt(text: String?): ByteArray {
        val stream = ByteArrayOutputStream(8192)
        var gzipStream: GZIPOutputStream? = null
        try {
            if ((this.target as AppLogConfig).enabled) {
                gzipStream = GZIPOutputStream(stream)
                gzipStream.write(text!!.toByteArray(Charsets.UTF_8))
            } else {
                stream.write(text!!.toByteArray(Charsets.UTF_8))
            }
        } catch (e: Throwable) {
            (this.target as AppLogConfig).logger.error(Collections.singletonList("EncryptUtils"), "Convert string to bytes failed", e)
        } finally {
            // Closing the gzip stream writes its trailer. It must run before the bytes are read
            // below, or the output would be incomplete.
            IoUtils.closeQuietly(gzipStream)
        }
        var bytes = stream.toByteArray()
        if ((this.target as AppLogConfig).enabled) {
            if ((this.target as AppLogConfig).getInitConfig() != null && (this.target as AppLogConfig).getInitConfig().getEncryptor() != null) {
                val encryptor = (this.target as AppLogConfig).getInitConfig().getEncryptor()
                // Both encryptors get the buffer and its full length. For example, a 40-byte gzip
                // output is passed with size 40.
                bytes = (encryptor as Encryptor).encrypt(bytes, bytes.size)
            } else {
                bytes = EncryptorUtil.encrypt(bytes, bytes.size)
            }
        }
        return bytes
    }

    fun logError(message: String, throwable: Exception) {

    }
    /**
     * Each branch casts value to the type its caller delivers: a String for type 0 and a Boolean
     * for the others.
     */
    override fun onResult(value: Any?) {
        when (this.type) {
            0 -> {
                val authCode = value as String
                val fragment = this.target as LoginFragment
                val loginViewModel: LoginViewModel = fragment.mLoginViewModel
                val context: Context = fragment.requireContext()
                val deviceId = AdManager.getDeviceId(context)
                val activity: FragmentActivity = fragment.requireActivity()
                // Logs in with the device id from AdManager and the received auth code. The empty
                // string and 2 are passed as they stand.
                loginViewModel.login(deviceId, authCode, "", activity, 2)
            }
            17 -> {
                // The cast only checks that value is a Boolean. Its value does not change what
                // follows.
                value as Boolean
                val activity = this.target as WXEntryActivity
                // Creates the dialog once and reuses it. The dismiss listener is set again on
                // every call before show.
                if (activity.dialog == null) activity.dialog = DialogFactory(activity, 1)
                val dialog: Dialog? = activity.dialog
                dialog?.setOnDismissListener(ClickListener(2, activity))
                activity.dialog?.show()
            }
            24 -> {
                val booleanValue = value as Boolean
                Log.i("zwt", "setCustomAdCallback --> onCallBack --> t=$booleanValue")
                val taskState = this.target as TaskState
                val task: GoldTask? = taskState.task
                // Acts only on true and when a task exists. A false result, or no task, changes
                // nothing.
                if (task != null && booleanValue) {
                    val detail = task.detail as GoldTask100?
                    if (detail != null) {
                        val day = detail.day
                        // Only a daily task with status 0 can take the ad path. Any other status
                        // falls through to finishTask.
                        if (detail.status == 0) {
                            val awards: List<Award>? = detail.award
                            val size: Int? = awards?.size
                            // A null award list makes size!! throw. The guard needs day within
                            // the list and reads index day - 1. For example, day 3 with 3 awards
                            // reads award[2]. Day 0 passes the guard and throws on index -1.
                            if (size!! >= day) {
                                val item: Award? = detail.award?.get(day - 1)
                                Log.i("zwt", "is_ad = ${item?.is_ad}")
                                // Example: day 2 whose award at index 1 has is_ad true sends
                                // finishAdTask and returns without setting taskSubmitted. If is_ad
                                // is false, finishTask runs and taskSubmitted becomes true.
                                if (item != null && item.is_ad) {
                                    // Reads the same task again through its GoldBaseData type to
                                    // get base_id.
                                    val baseData: GoldBaseData? = taskState.task
                                    if (baseData != null) {
                                        val viewModel: GnThePostViewModel = AppContext.viewModel
                                        AppActions.finishAdTask(
                                            baseData.base_id,
                                            viewModel,
                                            MultiTypeHandler(29, taskState)
                                        )
                                    }
                                    return
                                }
                            }
                        }
                    }
                    AppActions.finishTask(AppContext.viewModel, task.base_id)
                    taskState.taskSubmitted = true
                }
            }
            else -> if (value as Boolean) {
                (this.target as ResultCallback).onResult(true)
            }
        }
    }

    /**
     * Compares the RSA modulus of each signing certificate with the expected one.
     */
    val isSignatureValid: Boolean
        get() {
            // Is null or empty when the PackageInfo was fetched without signatures, and then the
            // property is false.
            val signatureArray: Array<Signature>? = (this.target as PackageInfo).signatures
            if (!signatureArray.isNullOrEmpty()) {
                for (signature in signatureArray) {
                    val bytes = signature.toByteArray()
                    // Parses each signature as a DER X.509 certificate and takes its RSA modulus
                    // as lowercase hex without leading zeros. A non-RSA key or a parse error gives
                    // null, and that certificate is skipped.
                    val modulusHex: String? = try {
                        val publicKey: PublicKey = (CertificateFactory.getInstance("X.509")
                            .generateCertificate(ByteArrayInputStream(bytes)) as X509Certificate).publicKey
                        if (publicKey is RSAPublicKey) {
                            val modulus: BigInteger? = publicKey.modulus
                            modulus?.toString(16)
                        } else {
                            null
                        }
                    } catch (e: Exception) {
                        null
                    }
                    // The first certificate that meets this condition ends the loop with true. If
                    // none does, the result is false.
                    if (modulusHex != null && !TextUtils.equals(
                            modulusHex,
                            "b6cbad6cbd5ed0d209afc69ad3b7a617efaae9b3c47eabe0be42d924936fa78c8001b1fd74b" +
                                "079e5ff9690061dacfa4768e981a526b9ca77156ca36251cf2f906d10548137499" +
                                "8a7e6e6e18f75ca98b8ed2eaf86ff402c874cca0a263053f22237858206867d210" +
                                "020daa38c48b20cc9dfd82b44a51aeb5db459b22794e2d649"
                        )
                    ) {
                        return true
                    }
                }
            }
            return false
        }
    fun readShortAt(index: Int): Short {
        val byteBuffer = this.target as java.nio.ByteBuffer
        // The bound is remaining() minus index, but getShort(index) is absolute from 0, so the two
        // agree only while position is 0, as the constructor leaves it. For example, with limit
        // 10, index 8 reads bytes 8..9 and index 9 returns -1. A negative index passes the check
        // and makes getShort throw. A stored 0xFFFF also reads back as -1.
        return if (byteBuffer.remaining() - index >= 2) {
            byteBuffer.getShort(index)
        } else {
            -1
        }
    }
    /**
     * Follows the usual binder pattern: a null binder gives null, and an in-process object
     * implementing the descriptor is used directly. Any other binder is wrapped in a
     * DeviceIdProxy.
     */
    override fun asInterface(binder: IBinder?): Any? {
        DeviceIdStub.flags
        val manager: DeviceIdManager?
        if (binder == null) {
            manager = null
        } else {
            val localInterface: IInterface? =
                binder.queryLocalInterface("com.coolpad.deviceidsupport.IDeviceIdManager")
            if (localInterface != null && localInterface is DeviceIdManager) {
                manager = localInterface
            } else {
                val proxy = DeviceIdProxy()
                proxy.binder = binder
                manager = proxy
            }
        }
        return manager
    }
    @Throws(RemoteException::class)
    override fun call(service: Any?): Any? {
        val manager = service as DeviceIdManager?
        val result: String? = if (manager == null) {
            null
        } else {
            val packageName = (this.target as AppContextHolder).context.packageName
            val proxy = manager as DeviceIdProxy
            val data = Parcel.obtain()
            val reply = Parcel.obtain()
            try {
                data.writeInterfaceToken("com.coolpad.deviceidsupport.IDeviceIdManager")
                data.writeString(packageName)
                if (!proxy.binder.transact(2, data, reply, 0)) {
                    DeviceIdStub.flags
                }
                // readException rethrows an exception sent back by the remote side. The finally
                // block still recycles both parcels, on that failure too.
                reply.readException()
                reply.readString()
            } finally {
                reply.recycle()
                data.recycle()
            }
        }
        return result
    }
    override fun onIdle() {
    }
    /**
     * Type 4 shares the notified flag with onADReceive. Type 9 reports an interstitial failure,
     * and every other type is handed to the native holder.
     */
    override fun onNoAD(error: AdError?) {
        when (this.type) {
            4 -> {
                val bridge = this.target as GdtBannerBridge
                if (!bridge.notified) {
                    bridge.notified = true
                    bridge.loaderConfig.loader.notifyAdFailed(
                        error?.errorCode ?: -1,
                        if (error != null) error.errorMsg else "位置错误"
                    )
                }
            }
            9 -> {
                AdLog.log("adnOnError adError = " + error)
                val holder = this.target as InterstitialAdHolder
                if (holder.bridge != null) {
                    val array = SparseArray<Any?>()
                    // Failure messages carry the wrapped error under 50006 in place of a payload
                    // under 50005.
                    array.put(-99999987, 60001)
                    array.put(-99999985, null)
                    array.put(50006, AdErrorWrapper(error))
                    holder.bridge.apply(array)
                }
            }
            else -> {
                AdLog.log("onNoAD adError = " + error)
                NativeAdHolder.notifyError(this.target as NativeAdHolder, error)
            }
        }
    }
    /**
     * Sends 60010 with the wrapped error under 50006. Unlike the load messages, it puts Void's
     * class under -99999985 instead of null.
     */
    override fun onVideoError(error: AdError?) {
        AdLog.log("onVideoError adError = " + error)
        val item = this.target as AdnNativeItem
        if (item.bridge != null) {
            val array = SparseArray<Any?>()
            array.put(-99999987, 60010)
            array.put(-99999985, Void::class.java)
            array.put(50006, AdErrorWrapper(error))
            item.bridge.apply(array)
        }
    }
    /**
     * Wraps each SDK ad in a fresh, not-destroyed NativeAdItem, in SDK order, with a ClickAction
     * of type 12 bound to that item. A null list or missing bridge sends nothing. An empty list
     * still sends an empty item list with code 60000.
     */
    override fun onADLoaded(list: List<NativeUnifiedADData>?) {
        AdLog.log("onADLoaded native list = $list list.size = ${list?.size ?: 0}")
        val holder = this.target as NativeAdHolder
        if (holder.bridge != null && list != null) {
            val array = SparseArray<Any?>()
            val items = ArrayList<NativeAdItem>(list.size)
            for (adData in list) {
                val item = NativeAdItem()
                item.destroyed = false
                item.listener = ClickAction(12, item)
                item.adData = adData
                items.add(item)
            }
            array.put(50015, items)
            array.put(-99999987, 60000)
            array.put(-99999985, null)
            holder.bridge.apply(array)
        }
    }
    override fun onVideoCompleted() {
        AdLog.log("onVideoCompleted")
        val item = this.target as AdnNativeItem
        if (item.bridge != null) {
            val array = SparseArray<Any?>()
            AdRequestHelper.putEvent(60005, array, -99999987, -99999985, Void::class.java)
            item.bridge.apply(array)
        }
    }

    companion object {
        @JvmStatic
        fun toHexString(bytes: ByteArray?): String {
            val sb = StringBuilder()
            var i = 0
            while (bytes != null && i < bytes.size) {
                val hexString = Integer.toHexString(bytes[i].toInt() and 255)
                if (hexString.length == 1) {
                    sb.append('0')
                }
                sb.append(hexString)
                i++
            }
            return sb.toString()
        }
        @JvmStatic
        fun putEncryptionKeys(appLogInstance: IAppLogInstance, jsonObject: JSONObject) {
            if (appLogInstance.encryptAndCompress) {
                val keys = generateAesKeyAndIv()
                if (keys != null) {
                    try {
                        jsonObject.put("key", keys[0])
                        jsonObject.put("iv", keys[1])
                    } catch (e: Throwable) {
                    }
                }
            }
        }
        /**
         * Returns a random AES-128 key and an 8-byte IV, both hex encoded, or null on failure.
         */
        @JvmStatic
        fun generateAesKeyAndIv(): Array<String?>? {
            val keys = arrayOfNulls<String>(2)
            try {
                val keyGenerator = KeyGenerator.getInstance("AES")
                val secureRandom = SecureRandom()
                // A 128-bit key is 16 bytes, and with the 8-byte IV gives 32 and 16 hex
                // characters. The length check below returns the pair only when both match, and
                // any exception gives null.
                keyGenerator.init(128, secureRandom)
                keys[0] = toHexString(keyGenerator.generateKey().encoded)
                val ivBytes = ByteArray(8)
                secureRandom.nextBytes(ivBytes)
                keys[1] = toHexString(ivBytes)
                if (!TextUtils.isEmpty(keys[0]) && keys[0]?.length == 32 &&
                    !TextUtils.isEmpty(keys[1]) && keys[1]?.length == 16
                ) {
                    return keys
                }
            } catch (e: Throwable) {
            }
            return null
        }
        /**
         * signUrl keeps these parameters in clear text and in this order, when they are non-empty.
         */
        @JvmField
        val TT_INFO_PARAM_NAMES = arrayOf("aid", "app_version", "tt_data", "device_id")
        @JvmField
        val SIGNED_PARAM_NAMES =
            arrayOf("aid", "version_code", "ab_version", "iid", "device_platform")
        @JvmField
        val INFO_KEYS = arrayOf("tt_data", "device_platform")
    }
}
