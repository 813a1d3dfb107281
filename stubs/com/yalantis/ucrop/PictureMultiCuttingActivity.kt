// Stand-in for the uCrop fork: the multi-image crop screen (crops the first image) under the fork's short member names.
package com.yalantis.ucrop

import android.view.View
import android.widget.TextView
import com.yalantis.ucrop.view.GestureCropImageView

class PictureMultiCuttingActivity : CropScreen(13, 12) {
    val G: GestureCropImageView get() = crop
    val F: View get() = cropFrame
    val R: View get() = blocker
    var D: Boolean get() = loading; set(v) { loading = v }
    val Q: TextView? get() = scaleText
    val P: TextView? get() = angleText

    fun n(e: Exception) = setError(e)
}
