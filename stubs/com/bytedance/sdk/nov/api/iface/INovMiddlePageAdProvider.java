// Stand-in for the NOV novel SDK: host ad page shown every getPageInterval() pages.
package com.bytedance.sdk.nov.api.iface;

import com.bytedance.sdk.nov.api.widget.AbsNovBaseView;

public interface INovMiddlePageAdProvider {
    int getPageInterval();
    AbsNovBaseView getView();
}
