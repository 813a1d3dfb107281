// Stand-in for the GDT ads SDK: loads placeholder native ads (title 广告) on the main looper.
package com.qq.e.ads.nativ;

import android.content.Context;
import com.qq.e.comm.managers.GDTAdSdk;
import java.util.ArrayList;
import java.util.List;

public class NativeUnifiedAD {
    private final NativeADUnifiedListener listener;

    public NativeUnifiedAD(Context context, String posId, NativeADUnifiedListener listener) {
        this.listener = listener;
    }

    public void loadData(int count) {
        GDTAdSdk.answer(() -> {
            List<NativeUnifiedADData> list = new ArrayList<>();
            for (int i = 0; i < count; i++) list.add(new Placeholder());
            listener.onADLoaded(list);
        }, listener::onNoAD);
    }

    static final class Placeholder implements NativeUnifiedADData {
        public String getTitle() { return "广告"; }
        public String getDesc() { return "广告"; }
        public int getECPM() { return 100; }
        NativeADEventListener events;
        /**
         * Stored but never called here; the real ad reports exposure and clicks through this
         * listener.
         */
        public void setNativeAdEventListener(NativeADEventListener l) { events = l; }
        public void destroy() {}
    }
}
