// Stand-in for the GDT ads SDK: a template ad view holding the placeholder ad.
package com.qq.e.ads.nativ;

import android.content.Context;
import android.widget.FrameLayout;
import com.qq.e.comm.managers.GDTAdSdk;

public class NativeExpressADView extends FrameLayout {
    private NativeExpressMediaListener mediaListener;

    public NativeExpressADView(Context context) {
        super(context);
        addView(GDTAdSdk.placeholder(context));
    }

    public void setMediaListener(NativeExpressMediaListener mediaListener) { this.mediaListener = mediaListener; }

    public void render() {}

    public void destroy() { removeAllViews(); }
}
