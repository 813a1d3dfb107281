/*
 * Adapter for the continue-watching edit list. setItems copies the given items into its own list,
 * and every row is then bound from that copy with a title, a cover, a type label and a selection
 * icon. In edit mode binding marks each shown item selected. Otherwise each row gets a click
 * listener and shows its stored selection.
 */
package com.kq.bjmfdj.ui.continue_watch

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.room.DeferredAction
import com.kq.bjmfdj.utils.view.RoundedImageView
import com.sh.gddj.R
import ads.AdManager
import app.ads.ContentType
import listener.ItemClickListener
import model.ContinueItem

class ContinuePageEditListAdapter(val onClickItemCallback: (Context?, Any?) -> Unit?) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * A private copy, so later changes to the caller's list do not reach the adapter.
     */
    private val items = ArrayList<ContinueItem>()
    var editMode = false

    inner class MenuItemViewHolder(val parentGroup: ViewGroup) :
        RecyclerView.ViewHolder(android.view.LayoutInflater.from(parentGroup.context).inflate(R.layout.countinue_layout_item_edit_view, parentGroup, false)) {
        val titleView: TextView = itemView.findViewById(R.id.tv_title)
        val typeFlagView: TextView = itemView.findViewById(R.id.tv_type_flag)
        val chooseView: ImageView = itemView.findViewById(R.id.img_chose)
    }

    fun setItems(localItems: List<ContinueItem>) {
        this.items.run {
            clear()
            addAll(localItems)
            // The last entry is dropped when more than one is given. Three items in show two, and
            // a single item stays.
            if (size > 1) {
                remove(this[size - 1])
            }
        }
        // The whole list is redrawn, since the contents can change completely.
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is MenuItemViewHolder) {
            val menuItem = items[position]
            holder.run {
                titleView.setText(menuItem.title)
                val imageUrl = menuItem.imageUrl
                val coverView = itemView.findViewById<RoundedImageView>(R.id.img_icon)
                if (coverView != null) {
                    // The cover loads only for a non-empty URL. An empty URL clears the image that
                    // the recycled view last showed.
                    if (imageUrl.isNotEmpty()) {
                        // The cover load is posted through AdManager instead of being started
                        // during binding.
                        AdManager.getInstance().post(DeferredAction(coverView, itemView, imageUrl))
                    } else com.bumptech.glide.Glide.with(coverView).clear(coverView)
                }
                // In edit mode the selected icon is shown and the item's selected flag is set on
                // each bind. No click listener is set in this branch.
                if (editMode) {
                    chooseView.setImageResource(R.mipmap.ic_chose_select)
                    menuItem.selected = true
                } else {
                    itemView.setOnClickListener(
                        ItemClickListener(7, menuItem, this, this@ContinuePageEditListAdapter)
                    )
                    chooseView.setImageResource(if (menuItem.selected) R.mipmap.ic_chose_select else R.mipmap.ic_chose_unselect)
                }
                typeFlagView.run {
                    setVisibility(View.VISIBLE)
                    // ContentType.Story gets the first label, and every other type gets the
                    // second.
                    setText(if (menuItem.type == ContentType.Story) "小说" else "短剧")
                }
            }
        }
    }

    /**
     * Every row uses the same holder, since the adapter has a single view type.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return MenuItemViewHolder(parent)
    }
}
