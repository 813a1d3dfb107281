// Stand-in for the GDT ads SDK: an interstitial that shows the placeholder ad in a dialog.
package com.qq.e.ads.interstitial2;

import android.app.Activity;
import android.app.Dialog;
import com.qq.e.comm.listeners.ADRewardListener;
import com.qq.e.comm.managers.GDTAdSdk;
import java.util.Collections;

public class UnifiedInterstitialAD {
    private final Activity activity;
    private final UnifiedInterstitialADListener listener;
    private final String posId;
    private UnifiedInterstitialMediaListener mediaListener;
    private ADRewardListener rewardListener;
    private Dialog dialog;

    public UnifiedInterstitialAD(Activity activity, String posId, UnifiedInterstitialADListener listener) {
        this.activity = activity;
        this.listener = listener;
        this.posId = posId;
    }

    public void setMediaListener(UnifiedInterstitialMediaListener mediaListener) { this.mediaListener = mediaListener; }

    public void setRewardListener(ADRewardListener rewardListener) { this.rewardListener = rewardListener; }

    public void loadAD() {
        GDTAdSdk.answer(() -> { listener.onADReceive(); listener.onRenderSuccess(); }, listener::onNoAD);
    }

    public void show() {
        dialog = new Dialog(activity);
        dialog.setContentView(GDTAdSdk.placeholder(activity));
        // Closing ends the video: completion and reward come before the close.
        dialog.setOnDismissListener(d -> {
            if (mediaListener != null) mediaListener.onVideoComplete();
            // Any dismissal grants the reward here, while the real SDK grants it only when its
            // reward condition is met.
            if (rewardListener != null) rewardListener.onReward(Collections.<String, Object>singletonMap("transId", posId));
            listener.onADClosed();
        });
        dialog.show();
        listener.onADOpened();
        listener.onADExposure();
        if (mediaListener != null) mediaListener.onVideoStart();
    }

    /**
     * Fixed here; the real value comes from the loaded ad.
     */
    public int getECPM() { return 100; }

    public void close() { if (dialog != null) dialog.dismiss(); }

    public void destroy() { close(); }
}
