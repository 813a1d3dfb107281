/*
 * Crops its image to fill the view and clips it to a rounded-rectangle outline, with a default
 * radius of 8dp converted to pixels.
 */
package com.kq.bjmfdj.utils.view

import android.content.Context
import android.graphics.Outline
import android.util.AttributeSet
import android.view.View
import android.view.ViewOutlineProvider
import android.widget.ImageView

/** ImageView clipped to rounded corners. */
class RoundedImageView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : ImageView(context, attrs) {
    var radius = 8f * resources.displayMetrics.density

    init {
        scaleType = ScaleType.CENTER_CROP
        clipToOutline = true
        outlineProvider = object : ViewOutlineProvider() {
            // radius is read on every outline request, not captured at construction.
            override fun getOutline(view: View, outline: Outline) = outline.setRoundRect(0, 0, view.width, view.height, radius)
        }
    }
}
