// Stand-in for the DJX short-drama SDK: widget parameters.
package com.bytedance.sdk.djx.params

import android.view.View
import com.bytedance.sdk.djx.interfaces.listener.IDJXDrawListener
import com.bytedance.sdk.djx.model.DJXDramaDetailConfig

// Feed layout settings (offset, content/channel type, channel name, close button) have no effect here.
class DJXWidgetDrawParams private constructor() {
    @JvmField var mListener: IDJXDrawListener? = null
    @JvmField var mDetailConfig: DJXDramaDetailConfig? = null
    @JvmField var mEnterDelegate: Any? = null

    fun adOffset(n: Int) = this
    fun drawContentType(t: Int) = this
    fun drawChannelType(t: Int) = this
    fun hideChannelName(hide: Boolean) = this
    fun hideClose(hide: Boolean, l: View.OnClickListener?) = this
    fun detailConfig(c: DJXDramaDetailConfig?) = apply { mDetailConfig = c }
    fun listener(l: IDJXDrawListener?) = apply { mListener = l }
    fun setEnterDelegate(d: Any?) = apply { mEnterDelegate = d }

    companion object {
        @JvmStatic fun obtain() = DJXWidgetDrawParams()
    }
}

class DJXWidgetDramaDetailParams private constructor(
    @JvmField val id: Long,
    @JvmField val index: Int,
    @JvmField val config: DJXDramaDetailConfig?,
) {
    companion object {
        @JvmStatic
        fun obtain(id: Long, index: Int, config: DJXDramaDetailConfig?) = DJXWidgetDramaDetailParams(id, index, config)
    }
}
