// Stand-in for the CSJ (Pangle) ad SDK: a splash ad; shown when attached, closed after a 3 s countdown.
package com.bytedance.sdk.openadsdk;

import android.view.View;

public class CSJSplashAd {
    public interface SplashAdListener {
        void onSplashAdShow(CSJSplashAd ad);
        void onSplashAdClick(CSJSplashAd ad);
        void onSplashAdClose(CSJSplashAd ad, int closeType);
    }

    private final View view;
    private SplashAdListener listener;
    private boolean closed;
    CSJSplashAd(View view) {
        this.view = view;
        view.setOnClickListener(v -> { if (listener != null) listener.onSplashAdClick(this); });
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override public void onViewAttachedToWindow(View v) {
                if (listener != null) listener.onSplashAdShow(CSJSplashAd.this);
                // Always closes after a fixed 3 s with close type 2 and offers no skip control,
                // which the real splash ad has.
                v.postDelayed(() -> close(2), 3000);
            }

            @Override public void onViewDetachedFromWindow(View v) {}
        });
    }

    public View getSplashView() { return view; }

    public void setSplashAdListener(SplashAdListener l) { listener = l; }

    private void close(int type) {
        if (closed || listener == null) return;
        closed = true;
        listener.onSplashAdClose(this, type);
    }
}
