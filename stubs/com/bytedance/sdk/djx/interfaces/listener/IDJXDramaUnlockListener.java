// Stand-in for the DJX short-drama SDK: the host's unlock flow for locked episodes.
package com.bytedance.sdk.djx.interfaces.listener;

import com.bytedance.sdk.djx.DJXRewardAdResult;
import com.bytedance.sdk.djx.model.DJXDrama;
import com.bytedance.sdk.djx.model.DJXDramaUnlockInfo;
import java.util.Map;

public interface IDJXDramaUnlockListener {
    enum UnlockErrorStatus { ERROR_AD_NOT_SHOWN, ERROR_REQUEST_ERROR, ERROR_AD_ERROR, ERROR_PAY, USER_CANCEL, USER_SKIP_AD }

    interface UnlockCallback {
        void onConfirm(DJXDramaUnlockInfo info);
    }

    interface CustomAdCallback {
        void onShow(String cpm);
        void onRewardVerify(DJXRewardAdResult result);
        void onError();
    }

    default void showCustomAd(DJXDrama drama, CustomAdCallback callback) {}
    void unlockFlowStart(DJXDrama drama, UnlockCallback callback, Map<String, Object> extra);
    void unlockFlowEnd(DJXDrama drama, UnlockErrorStatus status, Map<String, Object> extra);
}
