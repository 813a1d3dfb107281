/*
 * Builds the theater tab as a column: a marquee, a three-column grid of backend dramas and the
 * binding's root holding the continue card, which starts hidden. The view model's dramas list
 * refills the grid and gives its first five entries to the marquee. The last entry of _csjList
 * goes through ForwardingCallback(0, this), and onDramasLoaded passes each item it receives to
 * AdnCallbackAdapter(23, this).
 */
package com.kq.bjmfdj.ui.theater

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.adapter.ForwardingCallback
import app.adn.AdnCallbackAdapter
import app.ads.LoginCallback2
import app.bridge.MultiTypeHandler
import app.feed.dispatch.DispatchTask
import app.common.ContinueItem as HotItem
import appstate.ContinueItem
import com.kq.bjmfdj.base.BaseActivity
import com.kq.bjmfdj.data.GnTheGetViewModel
import com.kq.bjmfdj.databinding.FragmentTheaterBinding
import com.kq.bjmfdj.utils.column
import com.kq.bjmfdj.utils.playDrama
import com.kq.bjmfdj.utils.view.MarqueeView
import com.kq.bjmfdj.utils.view.TextListAdapter
import org.json.JSONObject

/** Theater tab: hot-title marquee (opens search), the backend's dramas, and a "continue watching" card. */
class TheaterFragment : Fragment(), LoginCallback2 {
    var binding: FragmentTheaterBinding? = null
    lateinit var marqueeView: MarqueeView
    var continueItem: ContinueItem? = null
    var continueShown = false
    /**
     * Plays the remembered drama at its stored episode, and does nothing while continueItem or its
     * drama is null.
     */
    val continueClickListener = View.OnClickListener { continueItem?.drama?.let { play(it.id, it.index) } }

    private val dramas = object : TextListAdapter() {
        override fun label(item: Any?, position: Int) = (item as JSONObject).optString("title")
        // Tapping a grid drama always starts at episode 1, with the id read from its JSON.
        override fun onClick(view: View, position: Int) = play((items[position] as JSONObject).optLong("id"), 1)
    }

    private fun play(id: Long, index: Int) = requireContext().playDrama(id, index)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val b = FragmentTheaterBinding.inflate(inflater, container, false)
        binding = b
        // The flag is reset on each view creation because the field outlives the view.
        continueShown = false
        b.layoutContinue.continueView.visibility = View.GONE
        val ctx = requireContext()
        marqueeView = MarqueeView(ctx)
        val handler = MultiTypeHandler(0, this)
        marqueeView.itemClick = { handler.onItemClick(it) }
        // Column: hot-title marquee, the drama grid, then the continue-watching card (the binding's root).
        val page = ctx.column(marqueeView, RecyclerView(ctx).apply { layoutManager = GridLayoutManager(ctx, 3); adapter = dramas }, b.root)
        // Pads the top by the status bar height when hosted in a BaseActivity, and by 0 otherwise.
        page.setPadding(0, (activity as? BaseActivity)?.statusBarHeight ?: 0, 0, 0)
        val vm = ViewModelProvider(this)[GnTheGetViewModel::class.java]
        vm.dramas.observe(viewLifecycleOwner) { list ->
            dramas.items.clear()
            dramas.items.addAll(list)
            dramas.notifyDataSetChanged()
            // For example, twelve dramas put twelve cells in the grid and five items in the
            // marquee.
            marqueeView.list = ArrayList(list.take(5).map { HotItem(it.optString("cover"), it.optString("title"), it.optString("type"), it.optString("desc")) })
        }
        vm.searchDramas("", 1)
        // The last watched drama becomes the continue card (已看至i/n集).
        vm._csjList.observe(viewLifecycleOwner) { ForwardingCallback(0, this).onDramasLoaded(it.takeLast(1)) }
        DispatchTask(23, vm).run()
        return page
    }

    override fun onDramasLoaded(dramas: List<*>) = dramas.forEach { AdnCallbackAdapter(23, this).onDataUpdated(it) }

    override fun onError(message: String) {}

    override fun onDestroyView() {
        super.onDestroyView()
        // The binding is dropped with the view and must not be used after onDestroyView.
        binding = null
    }
}
