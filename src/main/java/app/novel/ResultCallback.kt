package app.novel

import app.ads.DramaRepository
import app.search.SearchResultCallback

// Kind 17: a page of searched stories (null on failure) for the search callback.
class ResultCallback(val kind: Int, val cb: SearchResultCallback, val repo: DramaRepository) {
    fun onResult(list: List<*>?) = cb.onResult(list)
}
