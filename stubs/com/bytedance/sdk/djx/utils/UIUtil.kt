// Stand-in for the DJX short-drama SDK: screen size helpers.
package com.bytedance.sdk.djx.utils

import android.content.Context
import android.content.res.Resources

object UIUtil {
    @JvmStatic fun getScreenWidth(ctx: Context): Int = ctx.resources.displayMetrics.widthPixels
    @JvmStatic fun px2dp(px: Float): Float = px / Resources.getSystem().displayMetrics.density
}
