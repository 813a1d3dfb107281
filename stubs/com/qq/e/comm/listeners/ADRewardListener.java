// Stand-in for the GDT ads SDK: reward callback of rewarded ads.
package com.qq.e.comm.listeners;

import java.util.Map;

public interface ADRewardListener {
    void onReward(Map<String, Object> map);
}
