// Stand-in for the uCrop fork: the crop image view (load, rotate, keep the frame covered).
package com.yalantis.ucrop.view

import android.content.Context
import android.graphics.BitmapFactory
import android.net.Uri
import android.widget.ImageView
import crop.TransformListener
import java.io.IOException
import kotlin.math.abs
import kotlin.math.cos
import kotlin.math.sin

class GestureCropImageView(context: Context) : ImageView(context) {
    var listener: TransformListener? = null
    var angle = 0f

    fun load(uri: Uri?) {
        try {
            val bmp = uri?.let { context.contentResolver.openInputStream(it)?.use(BitmapFactory::decodeStream) }
            setImageBitmap(bmp ?: throw IOException("cannot decode $uri"))
            listener?.fadeInView()
        } catch (e: Exception) {
            listener?.handleError(e)
        }
    }

    /** Scales the rotated image so it still covers the frame. */
    fun setImageToWrapCropBounds(animate: Boolean) {
        val r = Math.toRadians(angle.toDouble())
        val s = (abs(cos(r)) + abs(sin(r))).toFloat()
        if (animate) animate().scaleX(s).scaleY(s) else { scaleX = s; scaleY = s }
        listener?.showProgress(s)
    }

    /** Rotates by deg degrees (the rotate wheel's scroll). */
    fun i(deg: Float) {
        angle += deg
        rotation = angle
        listener?.showRotation(angle)
    }

    /** Cancels running animations (the rotate wheel's start). */
    fun f() = animate().cancel()
}
