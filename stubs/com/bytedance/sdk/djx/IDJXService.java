// Stand-in for the DJX short-drama SDK: its content service.
package com.bytedance.sdk.djx;

import com.bytedance.sdk.nov.api.INovCallback;
import java.util.List;

public interface IDJXService {
    /** Same shape as the NOV callback; either kind is accepted. */
    interface IDJXCallback<T> extends INovCallback<T> {}
    boolean isLogin();
    void login(String token, INovCallback<?> callback);
    void requestDrama(List<Long> ids, INovCallback<?> callback);
    void requestAllDrama(int page, int count, INovCallback<?> callback);
    void searchDrama(String query, boolean fuzzy, int page, int count, INovCallback<?> callback);
    void getDramaHistory(int page, int count, INovCallback<?> callback);
}
