// Stand-in for the NOV novel SDK: reader settings with the host's listeners and ad providers.
package com.bytedance.sdk.nov.api.params;

import com.bytedance.sdk.nov.api.iface.INovBannerAdProvider;
import com.bytedance.sdk.nov.api.iface.INovMiddlePageAdProvider;
import com.bytedance.sdk.nov.api.iface.INovReaderListener;
import com.bytedance.sdk.nov.api.iface.INovUnlockListener;

public class NovReaderConfig {
    public enum NovRewardAdMode { MODE_SDK, MODE_CUSTOM }

    public enum NovEndPageCardStyle { STYLE_MIX, STYLE_LIST }

    public NovRewardAdMode rewardAdMode = NovRewardAdMode.MODE_SDK;
    public INovUnlockListener unlockListener;
    public INovReaderListener readerListener;
    public INovMiddlePageAdProvider middlePageAdProvider;
    public INovBannerAdProvider bannerViewAdProvider;
    public void setRewardAdMode(NovRewardAdMode mode) { rewardAdMode = mode; }
    public void setUnlockListener(INovUnlockListener l) { unlockListener = l; }
    public void setReaderListener(INovReaderListener l) { readerListener = l; }
    public void setMiddlePageAdProvider(INovMiddlePageAdProvider p) { middlePageAdProvider = p; }
    public void setBannerViewAdProvider(INovBannerAdProvider p) { bannerViewAdProvider = p; }

    // Kept as given: the reward ad is the host's to load and the stand-in reader has no end page.
    public String rewardCodeId;
    public int endPageRecSize;
    public NovEndPageCardStyle endPageCardStyle;
    public void setRewardCodeId(String id) { rewardCodeId = id; }
    public void setEndPageRecSize(int size) { endPageRecSize = size; }
    public void setEndPageCardStyle(NovEndPageCardStyle style) { endPageCardStyle = style; }
}
