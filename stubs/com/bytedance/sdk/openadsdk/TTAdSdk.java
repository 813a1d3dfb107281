// Stand-in for the CSJ (Pangle) ad SDK: start() reports success; failNextLoad makes the next ad load fail.
package com.bytedance.sdk.openadsdk;

import android.os.Handler;
import android.os.Looper;

public final class TTAdSdk {
    public interface Callback {
        void success();
        void fail(int code, String msg);
    }

    /** Test hook: the next load (splash, banner or draw) answers with its failure callback. */
    public static boolean failNextLoad;
    private static boolean ready;
    private static final TTAdManager MANAGER = new TTAdManager();
    public static void start(Callback cb) {
        ready = true;
        new Handler(Looper.getMainLooper()).post(cb::success);
    }

    public static boolean isSdkReady() { return ready; }

    public static TTAdManager getAdManager() { return MANAGER; }
}
