// Stand-in for GroMore mediation (msdk): base of the custom-network bridges; mGMAd relays events to the mediation core.
package com.bytedance.msdk.adapter.gdt.base.proto;

import android.util.SparseArray;
import java.util.function.Function;

public class MediationBaseAdBridge {
    /** Event sink of the mediation core (event id and values in the SparseArray). */
    public Function<SparseArray<Object>, Object> mGMAd;
    public int rewardAmount;
    public String rewardName = "";
    public double cpm;
    public String cpmLevel;
    public void setCpm(double value) { cpm = value; }

    public void setCpmLevel(String level) { cpmLevel = level; }
}
