package com.kq.bjmfdj.ui.search

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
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
    var searchType: ContentType? = ContentType.DJ
    lateinit var marqueeView: MarqueeView
    val controller = SearchResultController()
    private var requestId = 0

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding = FragmentSearchBinding.inflate(inflater, container, false)
        _binding = binding
        controller.mOwn = this
        controller.binding = binding
        val results = SearchResultListAdapter()
        controller.adapter = results
        (binding.resultLayout as? ViewGroup)?.addView(RecyclerView(requireContext()).apply { layoutManager = LinearLayoutManager(context); adapter = results })
        marqueeView = MarqueeView(requireContext())
        // A tapped hot title becomes the search hint (AdCallbackBridge.onItemClick reads this fragment).
        val bridge = AdCallbackBridge(0, this)
        marqueeView.itemClick = { bridge.onItemClick(it) }
        (binding.root as? ViewGroup)?.addView(marqueeView, 0)
        binding.etSearch.setOnEditorActionListener { v, action, _ ->
            val word = v.text.toString().ifBlank { v.hint?.toString() ?: "" }
            if (action == EditorInfo.IME_ACTION_SEARCH || action == EditorInfo.IME_NULL) controller.search(++requestId, word, false)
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
        marqueeView.stopFlipping()
        _binding = null
    }
}
