// Stand-in for the DJX short-drama SDK: init() starts it; service() answers from catalog.json (see Catalog).
package com.bytedance.sdk.djx;

import android.content.Context;

public final class DJXSdk {
    /** Test hook: the next drama service request answers onError. */
    public static boolean failNextRequest;
    /** Kept by init() for the novel reader. */
    public static Context appContext;
    private static final IDJXWidgetFactory FACTORY = new IDJXWidgetFactory();

    /** Starts the DJX and NOV SDKs. */
    public static void init(Context context) { appContext = context.getApplicationContext(); }

    public static boolean isStartSuccess() { return appContext != null; }

    public static IDJXService service() { return isStartSuccess() ? Catalog.INSTANCE : null; }

    public static IDJXWidgetFactory factory() { return FACTORY; }
}
