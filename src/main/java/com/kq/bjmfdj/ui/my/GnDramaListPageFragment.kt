/*
 * Shows a list of DJXDrama rows labelled with title and episode i/n. adapter() exposes the list
 * adapter so its items can be filled from outside, and a tapped row plays that drama from the
 * episode stored in it.
 */
package com.kq.bjmfdj.ui.my

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bytedance.sdk.djx.model.DJXDrama
import com.kq.bjmfdj.utils.playDrama
import com.kq.bjmfdj.utils.view.TextListAdapter

/** A page of dramas (history or favourites); a tap plays the drama. */
class GnDramaListPageFragment : Fragment() {
    private val listAdapter = object : TextListAdapter() {
        // Items that are not dramas fall back to toString.
        override fun label(item: Any?, position: Int) = (item as? DJXDrama)?.let { "${it.title}  第${it.index}/${it.total}集" } ?: item.toString()
        override fun onClick(view: View, position: Int) {
            // A position outside items or a non-drama item does nothing.
            val d = items.getOrNull(position) as? DJXDrama ?: return
            view.context.playDrama(d.id, d.index)
        }
    }

    fun adapter(): TextListAdapter = listAdapter

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        RecyclerView(requireContext()).apply { layoutManager = LinearLayoutManager(context); adapter = listAdapter }
}
