/*
 * Starts a keyword search either through the drama repository and content API or through the
 * NovSdk story service, depending on the fragment's searchType. It also switches the search screen
 * between its empty and result layouts. mFragment and binding are lateinit, so both must be
 * assigned before search or updateEmptyView runs. Results come back through SearchResultCallback,
 * which is given this controller. The companion holds one lazily created controller.
 */
package app.search

import android.view.View
import app.ads.ContentApi
import app.ads.ContentType
import app.ads.DramaRepository
import app.ads.SearchCallback
import app.ads.SearchRequest
import app.api.ApiProvider
import app.drama.DramaResultCallback
import app.helper.AdRequestHelper
import app.novel.ResultCallback
import app.repository.RepositoryProvider
import app.util.SearchStringHelper
import com.bytedance.sdk.nov.api.INovService
import com.bytedance.sdk.nov.api.NovSdk
import com.kq.bjmfdj.databinding.FragmentSearchBinding
import com.kq.bjmfdj.ui.search.SearchFragment
import com.kq.bjmfdj.ui.search.SearchResultListAdapter
import com.sh.gddj.R

class SearchResultController {

    lateinit var mFragment: SearchFragment

    lateinit var binding: FragmentSearchBinding

    var adapter: SearchResultListAdapter? = null

    var keyword: String? = null

    var page = 0

    /**
     * search sets this to true on every call, and this class never resets it.
     */
    var loading = false

    /**
     * This is a copy of the fragment's type taken at the last search. updateEmptyView uses it, so
     * the message follows the search that actually ran.
     */
    var searchType: ContentType? = null

    /**
     * requestId goes to both the callback and the request, and append is only forwarded to
     * SearchResultCallback. The callback's last argument is 0 for the DJ route and 1 for the story
     * route.
     */
    fun search(requestId: Int, keyword: String, append: Boolean) {
        searchType = mFragment.searchType
        loading = true
        if (mFragment.searchType == ContentType.DJ) {
            // touch the lazy holders so their classes are initialized
            DramaRepository.lazyRepo
            val repository = RepositoryProvider.dramaRepository()
            val callback = SearchResultCallback(requestId, this, append, 0)
            ContentApi.lazyApi
            val api = ApiProvider.contentApi()
            val resultCallback = DramaResultCallback(14, callback, repository)
            // The request is queued on the content API with DramaResultCallback, which wraps the
            // SearchResultCallback.
            api.enqueue(SearchRequest(api, keyword, requestId, resultCallback))
        } else {
            // touch the lazy holders so their classes are initialized
            DramaRepository.lazyRepo
            val repository = RepositoryProvider.dramaRepository()
            val callback = SearchResultCallback(requestId, this, append, 1)
            ContentApi.lazyApi
            ApiProvider.contentApi()
            val resultCallback = ResultCallback(17, callback, repository)
            val service: INovService? = NovSdk.service()
            // When NovSdk returns no service, no search is sent.
            if (service != null) {
                service.searchStory(keyword, true, requestId, 20, SearchCallback(0, resultCallback))
            }
        }
    }

    /**
     * true shows the empty layout and text and hides the default layout. false shows the result
     * layout and hides the empty and default ones. Both branches fill emptyText from the no-data
     * template.
     */
    fun updateEmptyView(isEmpty: Boolean) {
        if (isEmpty) {
            binding.emptyLayout.visibility = View.VISIBLE
            binding.emptyText.visibility = View.VISIBLE
            // DJ selects the first type name, and any other value, including null, selects the
            // second.
            val typeName = if (searchType == ContentType.DJ) "\u77ed\u5267" else "\u5c0f\u8bf4"
            binding.defaultLayout.visibility = View.GONE
            val view = binding.emptyText
            val template = SearchStringHelper.getString(R.string.search_no_data_type)
            AdRequestHelper.format(arrayOf(typeName, typeName), 2, template, "format(...)", view)
        } else {
            binding.resultLayout.visibility = View.VISIBLE
            binding.emptyLayout.visibility = View.GONE
            binding.emptyText.visibility = View.GONE
            binding.defaultLayout.visibility = View.GONE
            val typeName = if (searchType == ContentType.DJ) "\u77ed\u5267" else "\u5c0f\u8bf4"
            val view = binding.emptyText
            val template = SearchStringHelper.getString(R.string.search_no_data_type)
            AdRequestHelper.format(arrayOf(typeName, typeName), 2, template, "format(...)", view)
        }
    }

    companion object {
        /**
         * lazy creates the controller on first access with synchronized initialization, so every
         * reader gets the same instance.
         */
        val lazyInstance = lazy { SearchResultController() }
    }
}
