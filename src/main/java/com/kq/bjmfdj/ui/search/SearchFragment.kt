/*
 * Runs the search screen from the inflated FragmentSearchBinding, plus views added in code: a
 * result list, a hot-title marquee at index 0 and two type tabs at index 2. SearchResultController
 * receives this fragment, the binding and the result adapter, and every search goes through its
 * search(page, keyword, append). The keyword field holds the last submitted word, and both the
 * tabs and the paging listener reuse it. The view model's drama list fills the marquee.
 */
package com.kq.bjmfdj.ui.search

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.ads.ContentType
import app.common.ContinueItem
import app.search.SearchResultController
import app.ui.bridge.AdCallbackBridge
import com.kq.bjmfdj.data.GnTheGetViewModel
import com.kq.bjmfdj.databinding.FragmentSearchBinding
import com.kq.bjmfdj.utils.view.MarqueeView

/** Search: hot titles from the backend flip in a marquee; the keyword search runs through SearchResultController. */
class SearchFragment : Fragment() {
    var _binding: FragmentSearchBinding? = null
    /**
     * The tabs switch this between DJ and Story, and it starts as DJ.
     */
    var searchType: ContentType? = ContentType.DJ
    lateinit var marqueeView: MarqueeView
    val controller = SearchResultController()
    private var keyword = ""

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding = FragmentSearchBinding.inflate(inflater, container, false)
        _binding = binding
        controller.mFragment = this
        controller.binding = binding
        val results = SearchResultListAdapter()
        controller.adapter = results
        val list = RecyclerView(requireContext()).apply { layoutManager = LinearLayoutManager(context); adapter = results }
        // At the list's end (after a scroll or a page's layout) the next page is appended.
        list.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(rv: RecyclerView, dx: Int, dy: Int) {
                // The next page loads only when results exist, no load is running and the list
                // cannot scroll further down; for example, page 2 is requested when page 1 fits on
                // screen.
                if (results.itemCount > 0 && !controller.loading && !rv.canScrollVertically(1)) controller.search(controller.page + 1, keyword, true)
            }
        })
        (binding.resultLayout as? ViewGroup)?.addView(list)
        marqueeView = MarqueeView(requireContext())
        // A tapped hot title becomes the search hint (AdCallbackBridge.onItemClick reads this fragment).
        val bridge = AdCallbackBridge(0, this)
        marqueeView.itemClick = { bridge.onItemClick(it) }
        (binding.root as? ViewGroup)?.addView(marqueeView, 0)
        // Tabs pick what is searched; a tapped tab searches the keyword again.
        val tabs = LinearLayout(requireContext())
        for ((name, type) in listOf("短剧" to ContentType.DJ, "小说" to ContentType.Story)) tabs.addView(TextView(requireContext()).apply {
            text = name; setPadding(36, 8, 36, 8)
            // Before any keyword has been submitted, a tap only changes the type.
            setOnClickListener { searchType = type; if (keyword.isNotEmpty()) controller.search(1, keyword, false) }
        })
        (binding.root as? ViewGroup)?.addView(tabs, 2)
        binding.etSearch.setOnEditorActionListener { v, action, _ ->
            val word = v.text.toString().ifBlank { v.hint?.toString() ?: "" }
            // Both the search action and IME_NULL start page 1 with append off. Returning true
            // consumes every editor action.
            if (action == EditorInfo.IME_ACTION_SEARCH || action == EditorInfo.IME_NULL) controller.search(1, word.also { keyword = it }, false)
            true
        }
        val vm = ViewModelProvider(this)[GnTheGetViewModel::class.java]
        vm.dramas.observe(viewLifecycleOwner) { list ->
            marqueeView.list = ArrayList(list.map { ContinueItem(it.optString("cover"), it.optString("title"), it.optString("type"), it.optString("desc")) })
        }
        vm.searchDramas("", 1)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Flipping stops and the binding is dropped with the view; marqueeView itself stays until
        // the next onCreateView.
        marqueeView.stopFlipping()
        _binding = null
    }
}
