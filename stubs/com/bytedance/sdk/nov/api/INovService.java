// Stand-in for the NOV novel SDK: its story service.
package com.bytedance.sdk.nov.api;

import java.util.List;

public interface INovService {
    void searchStory(String query, boolean fuzzy, int page, int count, INovCallback<?> callback);
    void requestStoryByIds(List<Integer> ids, int page, int count, INovCallback<?> callback);
    void getStoryHistory(int page, int count, INovCallback<?> callback);
}
