/*
 * A horizontal row holding an EditText that takes all spare width; setRight appends a clickable
 * text label after it, and text returns the input trimmed.
 */
package com.kq.bjmfdj.utils.edit

import android.content.Context
import android.util.AttributeSet
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView

/** An input line with an optional action text on its right (e.g. "send code"). */
class CustomizeEditText @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {
    val editText = EditText(context)
    var rightTv: TextView? = null

    init {
        // Zero width with weight 1 lets the field fill whatever space the right-hand label leaves.
        addView(editText, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
    }

    val text: String get() = editText.text.toString().trim()

    fun setRight(label: String, click: () -> Unit) {
        rightTv = TextView(context).apply { text = label; setPadding(16, 16, 16, 16); setOnClickListener { click() } }
        addView(rightTv)
    }
}
