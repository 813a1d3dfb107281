// Stand-in for the uCrop fork: the screen UCropActivity and PictureMultiCuttingActivity share (load, rotate, save).
package com.yalantis.ucrop

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.Matrix
import android.net.Uri
import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import app.adn.AdnCallbackAdapter
import app.ui.bridge.AdCallbackBridge
import com.yalantis.ucrop.view.GestureCropImageView
import java.io.File

/** transformKind / wheelKind pick this screen's branch in AdnCallbackAdapter / AdCallbackBridge. */
open class CropScreen(private val transformKind: Int, private val wheelKind: Int) : FragmentActivity() {
    lateinit var crop: GestureCropImageView
    lateinit var cropFrame: View
    lateinit var blocker: View
    var loading = true
    var scaleText: TextView? = null
    var angleText: TextView? = null

    @SuppressLint("ClickableViewAccessibility")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        crop = GestureCropImageView(this).also { it.listener = AdnCallbackAdapter(transformKind, this) }
        cropFrame = FrameLayout(this).apply { alpha = 0f; addView(crop) }
        blocker = View(this).apply { isClickable = true }
        angleText = TextView(this)
        scaleText = TextView(this)
        // The rotate wheel: press, drag (42 units a degree), release.
        val bridge = AdCallbackBridge(wheelKind, this)
        var lastX = 0f
        val wheel = View(this).apply { setBackgroundColor(Color.DKGRAY) }
        wheel.setOnTouchListener { _, e ->
            when (e.action) {
                MotionEvent.ACTION_DOWN -> bridge.cancelCrop()
                MotionEvent.ACTION_MOVE -> bridge.setCropScale(e.x - lastX)
                else -> bridge.resetCropBounds()
            }
            lastX = e.x
            true
        }
        val done = TextView(this).apply { text = "完成"; setOnClickListener { save() } }
        setContentView(LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            addView(FrameLayout(context).apply { addView(cropFrame); addView(blocker) }, LinearLayout.LayoutParams(-1, 0, 1f))
            addView(LinearLayout(context).apply {
                addView(angleText); addView(wheel, LinearLayout.LayoutParams(0, 96, 1f)); addView(scaleText); addView(done)
            })
        })
        crop.load(inputUri())
    }

    private fun inputUri(): Uri? = intent.getParcelableExtra(EXTRA_INPUT)

    /** Writes the rotated image to the output Uri (or a cache file) and returns it as the result. */
    private fun save() = try {
        // This stub saves the whole decoded input, turned only by crop.angle, so the output keeps
        // the full picture with no crop to the frame and no zoom. uCrop instead saves just the
        // part of the image inside its crop frame.
        val src = contentResolver.openInputStream(inputUri()!!).use(BitmapFactory::decodeStream)!!
        val out = Bitmap.createBitmap(src, 0, 0, src.width, src.height, Matrix().apply { postRotate(crop.angle) }, true)
        val target: Uri = intent.getParcelableExtra(EXTRA_OUTPUT) ?: Uri.fromFile(File(cacheDir, "crop_${System.currentTimeMillis()}.jpg"))
        contentResolver.openOutputStream(target).use { out.compress(Bitmap.CompressFormat.JPEG, 90, it!!) }
        setResult(RESULT_OK, Intent().putExtra(EXTRA_OUTPUT, target))
        finish()
    } catch (e: Exception) {
        setError(e)
        finish()
    }

    fun setError(e: Throwable) = setResult(RESULT_ERROR, Intent().putExtra(EXTRA_ERROR, e))

    companion object {
        const val EXTRA_INPUT = "com.guaniu.benben.InputUri"
        const val EXTRA_OUTPUT = "com.guaniu.benben.OutputUri"
        const val EXTRA_ERROR = "com.guaniu.benben.Error"
        const val RESULT_ERROR = 96
    }
}
