/*
 * Shows a list of continue-watching entries in a RecyclerView. Every position uses the same item
 * view holder, and binding fills it from the matching ContinueItem only while contentType is DJ.
 * Callers fill the public items list directly, and getItemCount reads its size, so a change to the
 * list needs a RecyclerView notify call before the rows update. Each bound row gets an
 * ItemClickListener built from this adapter, the item and its position.
 */
package com.kq.bjmfdj.ui.continue_watch.page

import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView
import androidx.room.DeferredAction

import callbacks.ItemClickCallback

import com.kq.bjmfdj.utils.view.RoundedImageView
import com.sh.gddj.R

import listeners.ItemClickListener

import models.ContinueItem

import app.ads.ContentType
import ads.AdManager

class ContinuePageListAdapter(val onClickItemCallback: ItemClickCallback) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Typed as Any, but binding casts each entry to ContinueItem while contentType is DJ, so an
     * entry of another type there throws ClassCastException on bind.
     */
    val items = ArrayList<Any>()

    var contentType: ContentType = ContentType.DJ

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        return MenuItemViewHolder(parent)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is MenuItemViewHolder) {
            // For any other contentType nothing is set on the holder.
            if(contentType == ContentType.DJ) {
                val item = items[position] as ContinueItem
                holder.titleView.text = item.title
                holder.imageUrl = item.imageUrl
                holder.typeView.text = item.type
                // The listener is replaced on every bind, so it carries this row's current item
                // and position.
                holder.itemView.setOnClickListener(
                    ItemClickListener(
                        this,
                        item,
                        position,
                        1
                    )
                )
            }
        }
    }

    inner class MenuItemViewHolder(val parentView: ViewGroup) :
        RecyclerView.ViewHolder(
            android.view.LayoutInflater.from(parentView.context).inflate(R.layout.countinue_layout_item_view, parentView, false)
        ) {
        val titleView: TextView = itemView.findViewById(R.id.tv_title)
        /**
         * Assigning this property runs the setter and starts the image load, so assigning the same
         * URL again loads it again.
         */
        var imageUrl = ""
            set(icon) {
                field = icon
                // Loads the cover into the item's icon view when the URL is not empty
                itemView.findViewById<RoundedImageView>(R.id.img_icon)?.apply {
                    // An empty URL, like the default, skips the load and leaves the image view as
                    // it is.
                    if(icon.isNotEmpty()){
                        AdManager.getInstance().execute(DeferredAction(this,itemView,icon))
                    }
                }
            }
        val typeView: TextView = itemView.findViewById(R.id.tv_type)
    }
}
