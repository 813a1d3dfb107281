package app.ads

import android.os.Bundle
import android.util.Log
import android.widget.FrameLayout
import android.widget.Toast
import app.adn.AdnCallbackAdapter
import app.feed.dispatch.DispatchTask
import app.reward.UnlockDialog
import com.bytedance.sdk.djx.IDJXCustomView
import com.bytedance.sdk.djx.IDJXService
import com.bytedance.sdk.djx.interfaces.listener.IDJXDramaUnlockListener
import com.bytedance.sdk.djx.interfaces.listener.IDJXDrawListener
import com.bytedance.sdk.djx.model.DJXError
import com.bytedance.sdk.djx.model.DJXOthers
import com.bytedance.sdk.djx.DJXRewardAdResult
import com.bytedance.sdk.nov.api.NovRewardAdResult
import com.bytedance.sdk.djx.model.DJXUser
import com.bytedance.sdk.nov.api.iface.INovReaderListener
import com.bytedance.sdk.nov.api.iface.INovUnlockListener
import com.bytedance.sdk.openadsdk.TTAdSdk
import com.kq.bjmfdj.base.BaseActivity
import com.kq.bjmfdj.ui.main.MainActivity
import java.lang.ref.WeakReference

// CSJ start result: success marks the manager ready and runs its queued tasks (DispatchTask's else branch).
class SdkStartCallback(val manager: AdSdkManager) : TTAdSdk.Callback {
    // The ad SDK is up: the drama and novel SDKs start, then the queued tasks run.
    override fun success() {
        com.bytedance.sdk.djx.DJXSdk.init(com.kq.bjmfdj.GnApplication.appContext)
        DispatchTask(29, manager).run()
    }
    override fun fail(code: Int, msg: String?) {
        Log.e("AdSdkManager", "TTAdSdk start failed: $code $msg")
    }
}

// DJX login result, reported to the adapter as true/false.
class LoginCallback(val inner: AdnCallbackAdapter) : IDJXService.IDJXCallback<DJXUser> {
    override fun onSuccess(data: DJXUser?, others: DJXOthers?) = inner.onDataUpdated(true)
    override fun onError(error: DJXError) = inner.onDataUpdated(false)
}

// Draw ad in the drama feed: a container that the draw-feed load (androidx.room.DeferredAction kind 5) fills.
class DrawAdView(act: BaseActivity) : IDJXCustomView {
    val view = FrameLayout(act)

    init {
        androidx.room.DeferredAction(5, act, AdLoader.instance, view).run()
    }

    override fun bindHolder(type: Int, position: Int) = view
}

// Feed listener of the recommend draw widget owned by helper (NovelAccess's draw helper).
class DrawListener(val helper: Any) : IDJXDrawListener()

// Chapter unlock of the novel reader: its custom ad is the unlock dialog.
class ReaderUnlockListener(val holder: ActivityHolder) : INovUnlockListener {
    override fun onShowCustomAd(callback: INovUnlockListener.CustomAdCallback) {
        UnlockDialog().apply { setCallbacks(UnlockAdCallback(callback), UnlockAdError(callback)) }.show(holder.gnActivity, "104098105")
    }
}

// Reader events of the novel reader hosted by holder's activity.
class ReaderListener(val holder: ActivityHolder) : INovReaderListener

// End of an unlock ad (DJX drama or NOV chapter): reward verified, or not.
class UnlockAdCallback(val cb: Any) : Runnable {
    override fun run() = verifyUnlock(cb, true)
}

class UnlockAdError(val cb: Any) : Runnable {
    override fun run() = verifyUnlock(cb, false)
}

private fun verifyUnlock(cb: Any, ok: Boolean) {
    if (cb is IDJXDramaUnlockListener.CustomAdCallback) cb.onRewardVerify(DJXRewardAdResult(ok, null))
    else (cb as INovUnlockListener.CustomAdCallback).onRewardVerify(NovRewardAdResult(ok))
}

// Alipay auth result (OpenAuthTask callback shape): 9000 with an auth_code hands the code on, else false.
class AlipayAuthCallback(
    val ref: WeakReference<MainActivity>, val autoLogin: Boolean, val callback: ResultCallback?, val helper: SocialAuthHelper
) {
    fun onResult(code: Int, memo: String?, bundle: Bundle?) {
        val authCode = bundle?.getString("auth_code")
        if (code == 9000 && authCode != null) {
            callback?.onResult(authCode)
            return
        }
        callback?.onResult(false)
        if (!autoLogin) ref.get()?.let { Toast.makeText(it, memo ?: "支付宝授权失败", Toast.LENGTH_SHORT).show() }
    }
}
