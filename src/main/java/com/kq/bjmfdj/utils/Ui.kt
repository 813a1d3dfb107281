package com.kq.bjmfdj.utils

import android.app.AlertDialog
import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView

/** Small view builders: the app's screens are built in code. */
fun Context.column(vararg views: View) = LinearLayout(this).apply {
    orientation = LinearLayout.VERTICAL
    views.forEach { addView(it, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)) }
}

fun Context.text(s: CharSequence, size: Float = 15f) = TextView(this).apply { text = s; textSize = size; setPadding(24, 16, 24, 16) }

fun Context.button(s: CharSequence, click: (View) -> Unit) = Button(this).apply { text = s; setOnClickListener(click) }

/** Two-button dialog; ok/cancel map to what the caller's callback means by them. */
fun Context.confirm(title: String, msg: String, ok: String, cancel: String, onOk: () -> Unit, onCancel: () -> Unit) =
    AlertDialog.Builder(this).setTitle(title).setMessage(msg).setCancelable(false)
        .setPositiveButton(ok) { _, _ -> onOk() }.setNegativeButton(cancel) { _, _ -> onCancel() }.show()

/** Opens the drama player at an episode. */
fun Context.playDrama(id: Long, index: Int) = startActivity(
    android.content.Intent(this, com.kq.bjmfdj.gnsdk.GnDJPlayActivity::class.java).putExtra("DJFlag_id", id).putExtra("DJFlag_Index", index))

/** Opens a story through the check that it is still served, then the reader at a chapter; this screen hosts the reader's dialogs. */
fun Context.openNovel(id: Long, index: Int) {
    app.ads.NovelReaderManager.instance.init(this as com.kq.bjmfdj.base.BaseActivity)
    startActivity(android.content.Intent(this, novel.DialogShowActivity::class.java).putExtra("id", id).putExtra("index", index))
}
