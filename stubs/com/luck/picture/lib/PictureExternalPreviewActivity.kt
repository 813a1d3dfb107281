// Stand-in for PictureSelector: shows one image (extra "path") and saves it to the gallery on tap.
package com.luck.picture.lib

import android.app.Activity
import android.content.ContentValues
import android.content.Context
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.provider.MediaStore
import android.widget.ImageView
import android.widget.Toast

class PictureExternalPreviewActivity : Activity() {
    val context: Context get() = this

    /** Answers of the save (androidx.room.DeferredAction kind 3): 200 saved, obj = path; 400 failed. */
    val P = Handler(Looper.getMainLooper()) { msg ->
        Toast.makeText(this, if (msg.what == 200) "图片已保存至 ${msg.obj}" else "保存失败", Toast.LENGTH_SHORT).show()
        true
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val src = Uri.parse(intent.getStringExtra("path") ?: "")
        setContentView(ImageView(this).apply {
            setImageURI(src)
            setOnClickListener { save(src) }
        })
    }

    private fun save(src: Uri) {
        val values = ContentValues().apply {
            put(MediaStore.Images.Media.DISPLAY_NAME, "IMG_${System.currentTimeMillis()}.jpg")
            put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg")
        }
        val out = contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values) ?: run { P.sendEmptyMessage(400); return }
        Thread(androidx.room.DeferredAction(3, this, out, src)).start()
    }
}
