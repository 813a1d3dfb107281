/*
 * Shows the user's continue-watching list, built from story reading history and drama watch
 * history. Both histories, page 1 with 20 entries each, are requested when the view is created.
 * Their results land in onDramasLoaded, which appends the ContinueItem entries to the grid
 * adapter. The edit button cycles a three-step state that swaps the grid for a list of lightweight
 * model.ContinueItem copies. A tap in either view opens the original item as a novel or a drama.
 */
package com.kq.bjmfdj.ui.continue_watch.page

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.adapter.ForwardingCallback
import app.ads.ActionCallback
import app.ads.ContentType
import app.ads.LoginCallback2
import app.common.ContinueItem
import com.bytedance.sdk.djx.DJXSdk
import com.bytedance.sdk.nov.api.NovSdk
import com.bytedance.sdk.nov.api.model.NovStory
import com.kq.bjmfdj.ui.continue_watch.ContinuePageEditListAdapter
import com.kq.bjmfdj.utils.button
import com.kq.bjmfdj.utils.column
import com.kq.bjmfdj.utils.openNovel
import com.kq.bjmfdj.utils.playDrama
import com.kq.bjmfdj.utils.text

/** Continue watching: the read stories and watched dramas; 编辑 shows the edit list in edit mode, 完成 leaves it, 返回 goes back. */
class ContinuePageFragment : Fragment(), LoginCallback2 {
    /**
     * Grid taps open the tapped item directly.
     */
    val listAdapter = ContinuePageListAdapter { item, _ -> open(item) }
    /**
     * Edit-list taps map back to the grid item at the same index, because edits is built from
     * listAdapter.items in the same order.
     */
    val editAdapter = ContinuePageEditListAdapter { _, item -> open(listAdapter.items[edits.indexOf(item)]) }
    /**
     * Snapshot shown by the edit list, rebuilt only when entering step 1.
     */
    private var edits = listOf<model.ContinueItem>()
    /**
     * 0 shows the grid, 1 the edit list in edit mode, and 2 the edit list with edit mode off.
     */
    private var step = 0
    private lateinit var grid: RecyclerView
    private lateinit var editList: RecyclerView
    private lateinit var editButton: Button

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val ctx = requireContext()
        // Three columns.
        grid = RecyclerView(ctx).apply { layoutManager = GridLayoutManager(ctx, 3); adapter = listAdapter }
        // Hidden until the first tap on the edit button.
        editList = RecyclerView(ctx).apply { layoutManager = LinearLayoutManager(ctx); adapter = editAdapter; visibility = View.GONE }
        editButton = ctx.button("编辑") { edit() }
        // Both requests use the same callback chain into this fragment, so results are appended in
        // whatever order they arrive.
        NovSdk.service()?.getStoryHistory(1, 20, ActionCallback(2, ForwardingCallback(0, this)))
        DJXSdk.service()?.getDramaHistory(1, 20, ActionCallback(2, ForwardingCallback(0, this)))
        return ctx.column(ctx.text("继续观看", 18f), editButton, grid, editList)
    }

    /**
     * Load errors are ignored; the grid simply shows whatever has arrived.
     */
    override fun onError(message: String) {}

    override fun onDramasLoaded(dramas: List<*>) {
        // Each entry must be a ContinueItem; NovStory entries are tagged as stories so that open()
        // sends them to the novel reader.
        for (item in dramas) listAdapter.items.add((item as ContinueItem).apply { if (drama is NovStory) contentType = ContentType.Story })
        listAdapter.notifyDataSetChanged()
    }

    private fun open(item: Any?) {
        // Items without a drama are ignored.
        val d = (item as ContinueItem).drama ?: return
        // Story items open the novel reader at the saved index; all others play the drama from its
        // saved index.
        if (item.contentType == ContentType.Story) requireContext().openNovel(d.id, d.index) else requireContext().playDrama(d.id, d.index)
    }

    private fun edit() {
        // Example: from step 2 the value wraps to 0, which brings back the grid.
        step = (step + 1) % 3
        // A null title becomes an empty string in the copy.
        if (step == 1) edits = listAdapter.items.map { (it as ContinueItem).run { model.ContinueItem(title ?: "", imageUrl, contentType) } }
        editAdapter.editMode = step == 1
        // At step 2 the same snapshot is shown again, with edit mode off.
        editAdapter.setItems(edits)
        grid.visibility = if (step == 0) View.VISIBLE else View.GONE
        editList.visibility = if (step == 0) View.GONE else View.VISIBLE
        // The label follows the step: 编辑 at step 0, 完成 at step 1 and 返回 at step 2.
        editButton.text = listOf("编辑", "完成", "返回")[step]
    }
}
