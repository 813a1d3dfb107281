// Stand-in for the DJX short-drama SDK: one drama of the catalog (NovStory extends it for stories).
package com.bytedance.sdk.djx.model;

public class DJXDrama {
    public long id;
    public String title;
    public String coverImage;
    public String type;
    public String desc;
    public int typeId;
    /** Current episode (1-based), total episodes. */
    public int index = 1;
    public int total;
    public boolean isFavor;
}
