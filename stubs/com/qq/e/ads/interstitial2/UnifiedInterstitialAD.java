// Stand-in for the GDT ads SDK: an interstitial that shows the placeholder ad in a dialog.
package com.qq.e.ads.interstitial2;

import android.app.Activity;
import android.app.Dialog;
import com.qq.e.comm.managers.GDTAdSdk;

public class UnifiedInterstitialAD {
    private final Activity activity;
    private final UnifiedInterstitialADListener listener;
    private Dialog dialog;

    public UnifiedInterstitialAD(Activity activity, String posId, UnifiedInterstitialADListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    public void setMediaListener(UnifiedInterstitialMediaListener mediaListener) {}

    public void loadAD() {
        GDTAdSdk.answer(() -> { listener.onADReceive(); listener.onRenderSuccess(); }, listener::onNoAD);
    }

    public void show() {
        dialog = new Dialog(activity);
        dialog.setContentView(GDTAdSdk.placeholder(activity));
        dialog.setOnDismissListener(d -> listener.onADClosed());
        dialog.show();
        listener.onADOpened();
        listener.onADExposure();
    }

    public int getECPM() { return 100; }

    public void close() { if (dialog != null) dialog.dismiss(); }

    public void destroy() { close(); }
}
