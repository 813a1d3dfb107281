// Stand-in for the GDT ads SDK: a banner that shows the placeholder ad once loadAD answers.
package com.qq.e.ads.banner2;

import android.app.Activity;
import android.widget.FrameLayout;
import com.qq.e.comm.managers.GDTAdSdk;

public class UnifiedBannerView extends FrameLayout {
    private final UnifiedBannerADListener listener;

    public UnifiedBannerView(Activity activity, String posId, UnifiedBannerADListener listener) {
        super(activity);
        this.listener = listener;
    }

    public void loadAD() {
        GDTAdSdk.answer(() -> {
            removeAllViews();
            addView(GDTAdSdk.placeholder(getContext()));
            setOnClickListener(v -> listener.onADClicked());
            listener.onADReceive();
            listener.onADExposure();
        }, listener::onNoAD);
    }

    /**
     * Fixed at 100 here; the real banner reports the eCPM of the ad it loaded.
     */
    public int getECPM() { return 100; }

    public String getECPMLevel() { return "A"; }

    public void destroy() { removeAllViews(); }
}
