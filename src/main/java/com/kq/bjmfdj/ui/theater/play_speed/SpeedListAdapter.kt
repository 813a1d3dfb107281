/*
 * Lists six playback speeds and puts a check mark on the selected row. A tap moves the mark,
 * redraws the old and new rows, and passes that row's speed to onSpeed.
 */
package com.kq.bjmfdj.ui.theater.play_speed

import android.view.View
import com.kq.bjmfdj.utils.view.TextListAdapter

/** Playback speeds; selectedPosition 4 is 1.0X. */
class SpeedListAdapter(var onSpeed: ((Float) -> Unit)? = null) : TextListAdapter(mutableListOf(3.0f, 2.0f, 1.5f, 1.25f, 1.0f, 0.75f)) {
    var selectedPosition = 4

    override fun label(item: Any?, position: Int) = "${item}X" + if (position == selectedPosition) " ✓" else ""

    override fun onClick(view: View, position: Int) {
        // A row that is no longer bound reports NO_POSITION (-1), so such taps are ignored.
        if (position < 0) return
        val old = selectedPosition
        selectedPosition = position
        notifyItemChanged(old)
        notifyItemChanged(position)
        onSpeed?.invoke(items[position] as Float)
    }
}
