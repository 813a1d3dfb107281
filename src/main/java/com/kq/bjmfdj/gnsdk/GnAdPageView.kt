package com.kq.bjmfdj.gnsdk

import android.content.Context
import android.view.ViewGroup
import android.widget.FrameLayout
import com.bytedance.sdk.nov.api.widget.AbsNovBaseView

/** A reader middle page that carries an ad; the ad goes into adContainer (fl_ad_container of framelayout_gn_middle_ad). */
class GnAdPageView(context: Context) : AbsNovBaseView(context, null) {
    lateinit var adContainer: FrameLayout

    /** The page's own layout, the ad container's host. */
    val contentLayout: ViewGroup get() = this
}
