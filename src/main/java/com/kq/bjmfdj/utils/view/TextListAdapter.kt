/*
 * Backs a RecyclerView with a mutable item list, showing one padded 15sp TextView per item. Each
 * row shows label(item, position), which is toString by default, and clicks go to onClick with the
 * row's current adapter position.
 */
package com.kq.bjmfdj.utils.view

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView

/** Adapter showing one text row per item; subclasses choose the label and the click. */
open class TextListAdapter(val items: MutableList<Any?> = ArrayList()) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    open fun label(item: Any?, position: Int): CharSequence = item.toString()
    open fun onClick(view: View, position: Int) {}

    override fun getItemCount() = items.size
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        object : RecyclerView.ViewHolder(TextView(parent.context).apply { setPadding(24, 20, 24, 20); textSize = 15f }) {}

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder.itemView as TextView).text = label(items[position], position)
        // The position is read at click time because rows may have moved since binding; it can be
        // NO_POSITION (-1).
        holder.itemView.setOnClickListener { onClick(it, holder.bindingAdapterPosition) }
    }
}
