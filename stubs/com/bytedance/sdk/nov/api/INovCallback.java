// Stand-in for the NOV novel SDK: result callback of its service (also used by the DJX service).
package com.bytedance.sdk.nov.api;

import com.bytedance.sdk.djx.model.DJXError;
import com.bytedance.sdk.djx.model.DJXOthers;

public interface INovCallback<T> {
    void onSuccess(T data, DJXOthers others);
    void onError(DJXError error);
}
