// Stand-in for the NOV novel SDK: the host's unlock flow for locked chapters.
package com.bytedance.sdk.nov.api.iface;

import com.bytedance.sdk.nov.api.NovRewardAdResult;
import com.bytedance.sdk.nov.api.model.NovPage;
import com.bytedance.sdk.nov.api.model.NovStory;

public interface INovUnlockListener {
    enum UnlockErrorStatus { ERROR_AD_NOT_SHOWN, ERROR_AD_ERROR, USER_CANCEL }

    interface CustomAdCallback {
        void onShow(String cpm);
        void onRewardVerify(NovRewardAdResult result);
        void onError();
    }

    default void onUnlockStart(NovStory story, NovPage page) {}
    default void onUnlockEnd(boolean isSuccess, UnlockErrorStatus status, NovStory story, NovPage page) {}
    default void onShowCustomAd(CustomAdCallback callback) {}
}
