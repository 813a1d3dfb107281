// Stand-in for the CSJ (Pangle) ad SDK: loads answer on the main looper with a placeholder ad (no network).
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.TextView;
import java.util.ArrayList;
import java.util.List;

public class TTAdNative {
    public interface CSJSplashAdListener {
        void onSplashLoadSuccess(CSJSplashAd ad);
        void onSplashLoadFail(CSJAdError error);
        void onSplashRenderSuccess(CSJSplashAd ad);
        void onSplashRenderFail(CSJSplashAd ad, CSJAdError error);
    }

    public interface NativeExpressAdListener {
        void onError(int code, String message);
        void onNativeExpressAdLoad(List<TTNativeExpressAd> ads);
    }

    public interface DrawFeedAdListener {
        void onError(int code, String message);
        void onDrawFeedAdLoad(List<TTDrawFeedAd> ads);
    }

    private final Context ctx;
    TTAdNative(Context ctx) { this.ctx = ctx; }

    /** Posts the answer; null (after TTAdSdk.failNextLoad) means the load failed. */
    private void answer(AdSlot slot, int color, java.util.function.Consumer<TextView> done) {
        new Handler(Looper.getMainLooper()).post(() -> {
            boolean fail = TTAdSdk.failNextLoad;
            TTAdSdk.failNextLoad = false;
            TextView v = null;
            if (!fail) {
                v = new TextView(ctx);
                v.setText("广告");
                v.setTextColor(0xFFFFFFFF);
                v.setGravity(Gravity.CENTER);
                v.setBackgroundColor(color);
                v.setMinimumHeight((int) (slot.getExpressH() * ctx.getResources().getDisplayMetrics().density));
            }
            done.accept(v);
        });
    }

    private static <T> List<T> one(T ad) {
        List<T> list = new ArrayList<>();
        list.add(ad);
        return list;
    }

    /**
     * timeoutMs is ignored here; the real SDK reports a failed load when the splash takes longer
     * than this.
     */
    public void loadSplashAd(AdSlot slot, CSJSplashAdListener l, int timeoutMs) {
        answer(slot, 0xFF3F51B5, v -> {
            if (v == null) { l.onSplashLoadFail(new CSJAdError(40000, "no ad")); return; }
            CSJSplashAd ad = new CSJSplashAd(v);
            l.onSplashLoadSuccess(ad);
            // Render success follows at once and render failure never comes here; the real SDK
            // renders separately and can fail at that step.
            l.onSplashRenderSuccess(ad);
        });
    }

    public void loadBannerExpressAd(AdSlot slot, NativeExpressAdListener l) {
        answer(slot, 0xFFE65100, v -> {
            if (v == null) l.onError(40000, "no ad"); else l.onNativeExpressAdLoad(one(new TTNativeExpressAd(v)));
        });
    }

    public void loadDrawFeedAd(AdSlot slot, DrawFeedAdListener l) {
        answer(slot, 0xFF2E7D32, v -> {
            if (v == null) l.onError(40000, "no ad"); else l.onDrawFeedAdLoad(one(new TTDrawFeedAd(v)));
        });
    }
}
