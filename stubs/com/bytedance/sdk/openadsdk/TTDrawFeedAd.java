// Stand-in for the CSJ (Pangle) ad SDK: a draw (full-screen feed) ad.
package com.bytedance.sdk.openadsdk;

import android.view.View;

public class TTDrawFeedAd extends TTNativeExpressAd {
    TTDrawFeedAd(View view) { super(view); }

    public View getAdView() { return getExpressAdView(); }
}
