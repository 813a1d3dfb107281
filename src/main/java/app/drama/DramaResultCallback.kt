package app.drama

import app.ads.DramaRepository
import app.search.SearchResultCallback
import com.bytedance.sdk.djx.model.DJXDrama

// Kind 14: caches searched dramas in the repository, then hands the page (null on failure) on.
class DramaResultCallback(val kind: Int, val cb: SearchResultCallback, val repo: DramaRepository) {
    fun onResult(list: List<DJXDrama>?) {
        if (list != null) repo.put(list)
        cb.onResult(list)
    }
}
