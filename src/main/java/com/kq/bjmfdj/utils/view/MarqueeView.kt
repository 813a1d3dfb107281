/*
 * A ViewFlipper that builds one 14sp TextView per item title whenever the list is set. It flips
 * every three seconds once there are two or more items, and a tap reports the index of the child
 * currently shown.
 */
package com.kq.bjmfdj.utils.view

import android.content.Context
import android.util.AttributeSet
import android.widget.TextView
import android.widget.ViewFlipper
import app.common.ContinueItem

/** Flips through item titles; a tap reports the shown position. */
class MarqueeView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : ViewFlipper(context, attrs) {
    var itemClick: ((Int) -> Unit)? = null

    @get:JvmName("items")
    @set:JvmName("items")
    var list: ArrayList<ContinueItem>? = null
        set(value) {
            field = value
            removeAllViews()
            value?.forEach { addView(TextView(context).apply { text = it.title; textSize = 14f }) }
            if ((value?.size ?: 0) > 1) startFlipping()
        }

    fun getList(): List<*>? = list

    init {
        flipInterval = 3000
        // Taps on an empty flipper are ignored.
        setOnClickListener { if (childCount > 0) itemClick?.invoke(displayedChild) }
    }
}
