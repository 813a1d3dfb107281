// Stand-in for the NOV novel SDK: what the reader opens with.
package com.bytedance.sdk.nov.api.params

import com.bytedance.sdk.nov.api.model.NovStory

class NovWidgetReaderParams(val story: NovStory, val config: NovReaderConfig)
