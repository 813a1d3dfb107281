// Stand-in for RollingTextView: a TextView; setText shows the new text at once, without the roll.
package com.yy.mobile.rollingtextview

import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.widget.TextView

class RollingTextView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : TextView(context, attrs) {
    companion object {
        @JvmStatic
        fun b(animator: ValueAnimator) = animator.start()
    }
}
