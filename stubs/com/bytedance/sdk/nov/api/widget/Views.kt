// Stand-in for the NOV novel SDK: base views of host-made reader ads.
package com.bytedance.sdk.nov.api.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

abstract class AbsNovBaseView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs)

abstract class AbsNovBannerView(context: Context, attrs: AttributeSet?) : AbsNovBaseView(context, attrs) {
    // Height the reader reserves for the banner, in px.
    abstract var realMeasureHeight: Int
    abstract fun updateByTheme(style: Int)
}
