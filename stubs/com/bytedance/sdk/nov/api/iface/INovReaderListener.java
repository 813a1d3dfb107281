// Stand-in for the NOV novel SDK: reader events.
package com.bytedance.sdk.nov.api.iface;

import com.bytedance.sdk.nov.api.model.NovPage;
import com.bytedance.sdk.nov.api.model.NovStory;

public interface INovReaderListener {
    default void onEnter(NovStory story) {}
    default void onExit(NovStory story) {}
    default void onPageChange(NovStory story, NovPage page) {}
}
