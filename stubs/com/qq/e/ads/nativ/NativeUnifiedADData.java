// Stand-in for the GDT ads SDK: one loaded native ad, rendered by the app.
package com.qq.e.ads.nativ;

public interface NativeUnifiedADData {
    String getTitle();
    String getDesc();
    int getECPM();
    void setNativeAdEventListener(NativeADEventListener listener);
    void destroy();
}
