// Stand-in for the DJX short-drama SDK: a host-made view the detail player shows at ad positions.
package com.bytedance.sdk.djx;

import android.view.View;

public interface IDJXCustomView {
    interface IDJXNotifyListener {
        void onNotify(int event);
    }

    default void createHolder(int type, int position) {}
    default View bindHolder(int type, int position) { return null; }

    default void selectHolder(int type, int position) {}
    default void notifyListener(IDJXNotifyListener listener) {}
    default void onDestroy() {}
}
