/*
 * Handles the drama SDK's unlock flow. unlockFlowStart confirms an ad-based unlock straight away,
 * using the current user's unlock_num. showCustomAd shows an UnlockDialog whose success and error
 * callbacks both wrap the SDK's CustomAdCallback, so the dialog's outcome goes back to the SDK.
 * unlockFlowEnd does nothing.
 */
package app.ads

import app.reward.UnlockDialog
import app.user.UserInfo
import com.bytedance.sdk.djx.interfaces.listener.IDJXDramaUnlockListener
import com.bytedance.sdk.djx.model.DJXDrama
import com.bytedance.sdk.djx.model.DJXDramaUnlockInfo
import com.bytedance.sdk.djx.model.DJXDramaUnlockMethod
import com.bytedance.sdk.djx.model.DJXUnlockModeType

/**
 * Drama unlock flow listener.
 */
class DramaUnlockListener(val holder: DramaActivityHolder) : IDJXDramaUnlockListener {

    override fun showCustomAd(
        drama: DJXDrama,
        callback: IDJXDramaUnlockListener.CustomAdCallback
    ) {
        // 触发 AdLoader 的懒加载初始化
        AdLoader.instance

        // The dialog is shown on whichever activity the holder currently stores.
        val activity = holder.gnActivity

        val dialog = UnlockDialog()
        dialog.setCallbacks(
            UnlockAdCallback(callback),
            UnlockAdError(callback)
        )

        dialog.show(activity, "104098065")
    }

    override fun unlockFlowEnd(
        drama: DJXDrama,
        errorStatus: IDJXDramaUnlockListener.UnlockErrorStatus?,
        extra: Map<String, Any>?
    ) {
    }

    override fun unlockFlowStart(
        drama: DJXDrama,
        callback: IDJXDramaUnlockListener.UnlockCallback,
        extra: Map<String, Any>?
    ) {
        // The unlock method is always ad-based, with the default unlock mode.
        val unlockInfo = DJXDramaUnlockInfo(
            drama.id,
            UserInfo.current.unlock_num,
            DJXDramaUnlockMethod.METHOD_AD,
            false, "", false,
            DJXUnlockModeType.UNLOCKTYPE_DEFAULT
        )

        // The refresh call runs before onConfirm; this method does not wait for any result from
        // it.
        UnlockConfig.instance.refresh()
        callback.onConfirm(unlockInfo)
    }
}
