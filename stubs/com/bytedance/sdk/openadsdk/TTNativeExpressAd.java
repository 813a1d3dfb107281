// Stand-in for the CSJ (Pangle) ad SDK: an express ad whose view is the placeholder block.
package com.bytedance.sdk.openadsdk;

import android.view.View;

public class TTNativeExpressAd {
    public interface ExpressAdInteractionListener {
        void onAdClicked(View view, int type);
        void onAdShow(View view, int type);
        void onRenderFail(View view, String msg, int code);
        void onRenderSuccess(View view, float width, float height);
    }

    private final View view;
    private ExpressAdInteractionListener listener;
    TTNativeExpressAd(View view) {
        this.view = view;
        view.setOnClickListener(v -> { if (listener != null) listener.onAdClicked(v, 2); });
    }

    public View getExpressAdView() { return view; }

    public void setExpressInteractionListener(ExpressAdInteractionListener l) { listener = l; }

    /** Rendering is immediate: success, then shown. */
    public void render() {
        if (listener == null) return;
        listener.onRenderSuccess(view, -1f, -2f);
        listener.onAdShow(view, 2);
    }

    public void destroy() { listener = null; }
}
