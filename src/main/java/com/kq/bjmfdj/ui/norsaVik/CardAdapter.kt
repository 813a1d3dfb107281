package com.kq.bjmfdj.ui.norsaVik

import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.kq.bjmfdj.utils.view.TextListAdapter

/** Subsidy cards (awards) in a grid; largeFont enlarges the text for big system font scales. */
class CardAdapter(list: List<*>) : TextListAdapter(ArrayList<Any?>(list)) {
    var largeFont = false

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        super.onBindViewHolder(holder, position)
        (holder.itemView as TextView).textSize = if (largeFont) 18f else 14f
    }
}
