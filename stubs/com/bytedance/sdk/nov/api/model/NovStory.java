// Stand-in for the NOV novel SDK: a story; a DJXDrama whose episodes are chapters.
package com.bytedance.sdk.nov.api.model;

import com.bytedance.sdk.djx.model.DJXDrama;

public class NovStory extends DJXDrama {}
