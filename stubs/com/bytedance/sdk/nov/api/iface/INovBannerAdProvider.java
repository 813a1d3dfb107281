// Stand-in for the NOV novel SDK: host banner shown under the reader.
package com.bytedance.sdk.nov.api.iface;

import com.bytedance.sdk.nov.api.widget.AbsNovBaseView;

public interface INovBannerAdProvider {
    AbsNovBaseView getView();
    default void detachFromParent() {}
}
