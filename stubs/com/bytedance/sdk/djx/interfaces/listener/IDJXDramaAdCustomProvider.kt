// Stand-in for the DJX short-drama SDK: host-supplied ad views for the players; none by default.
package com.bytedance.sdk.djx.interfaces.listener

import android.view.View
import com.bytedance.sdk.djx.IDJXCustomView

open class IDJXDramaAdCustomProvider {
    open fun getDrawBoxAdBannerView(): View? = null
    open fun getDetailAdBannerView(): View? = null
    open fun getDetailDrawAdPositions(): MutableList<Int>? = null
    open fun getDetailAdDrawView(): IDJXCustomView? = null
}
