package com.kq.bjmfdj.ui.search

import android.view.View
import com.bytedance.sdk.djx.model.DJXDrama
import com.bytedance.sdk.nov.api.model.NovStory
import com.kq.bjmfdj.utils.openNovel
import com.kq.bjmfdj.utils.playDrama
import com.kq.bjmfdj.utils.view.TextListAdapter

/** Search results (dramas or stories); a tapped drama plays from its first episode, a tapped story opens through the check. */
class SearchResultListAdapter : TextListAdapter() {
    override fun label(item: Any?, position: Int) = (item as? DJXDrama)?.let { "${it.title}  ${it.type}  共${it.total}集" } ?: item.toString()

    override fun onClick(view: View, position: Int) {
        val d = items.getOrNull(position) as? DJXDrama ?: return
        if (d is NovStory) return view.context.openNovel(d.id, d.index)
        view.context.playDrama(d.id, 1)
    }

    fun submit(list: List<*>, append: Boolean) {
        if (!append) items.clear()
        items.addAll(list)
        notifyDataSetChanged()
    }
}
