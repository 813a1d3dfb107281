// Stand-in for the GDT ads SDK: no network; every load answers on the main looper with a placeholder ad.
package com.qq.e.comm.managers;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.TextView;
import com.qq.e.comm.util.AdError;
import java.util.function.Consumer;

public final class GDTAdSdk {
    /** Test hook: the next load (any GDT ad) fails with "no ad" instead of delivering. */
    public static volatile boolean failNextLoad;

    public static void init(Context context, String appId) {}

    /** Posts ok, or fail with error 5004 when the test hook is set (the hook is then used up). */
    public static void answer(Runnable ok, Consumer<AdError> fail) {
        boolean f = failNextLoad;
        failNextLoad = false;
        new Handler(Looper.getMainLooper()).post(f ? () -> fail.accept(new AdError(5004, "没有广告")) : ok);
    }

    /** The placeholder ad: a solid block with the word 广告. */
    public static TextView placeholder(Context context) {
        TextView v = new TextView(context);
        v.setText("广告");
        v.setGravity(Gravity.CENTER);
        v.setTextColor(Color.WHITE);
        v.setBackgroundColor(Color.GRAY);
        v.setMinHeight(150);
        return v;
    }
}
