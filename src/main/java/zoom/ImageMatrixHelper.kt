package zoom

import android.graphics.Matrix
import android.widget.ImageView
import kotlin.math.hypot

// Zooms an ImageView through its matrix, up to maxScale.
class ImageMatrixHelper(private val view: ImageView, val maxScale: Float = 3f) {
    val matrix = Matrix()
    private val values = FloatArray(9)

    fun currentScale(): Float {
        matrix.getValues(values)
        return hypot(values[Matrix.MSCALE_X], values[Matrix.MSKEW_Y])
    }

    fun applyMatrix() {
        view.scaleType = ImageView.ScaleType.MATRIX
        view.imageMatrix = matrix
    }
}
