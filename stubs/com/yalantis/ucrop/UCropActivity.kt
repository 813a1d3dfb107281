// Stand-in for the uCrop fork: the single-image crop screen under the fork's short member names.
package com.yalantis.ucrop

import android.view.View
import android.widget.TextView
import com.yalantis.ucrop.view.GestureCropImageView

class UCropActivity : CropScreen(0, 0) {
    val C: GestureCropImageView get() = crop
    val B: View get() = cropFrame
    val N: View get() = blocker
    var A: Boolean get() = loading; set(v) { loading = v }
    val M: TextView? get() = scaleText
    val L: TextView? get() = angleText

    fun i(e: Exception) = setError(e)
}
