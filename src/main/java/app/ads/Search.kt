/*
 * Story and drama search results reach their callbacks here. ContentApi.enqueue runs a
 * SearchRequest at once on the calling thread, and the request passes DramaRepository's parse of
 * the backend reply to its DramaResultCallback.
 */
package app.ads

import app.drama.DramaResultCallback
import app.welfare.WelfarePresenter
import com.bytedance.sdk.djx.model.DJXError
import com.bytedance.sdk.djx.model.DJXOthers
import com.bytedance.sdk.nov.api.INovCallback
import com.kq.bjmfdj.net.Backend

// Kind 0: NOV story search → app.novel.ResultCallback; 1: turn-card listener, a finished flip refreshes the card task.
class SearchCallback(val kind: Int, val target: Any) : INovCallback<Any>, ResultCallback {
    override fun onSuccess(data: Any?, others: DJXOthers?) = onResult(data)
    /**
     * An error reports as a null result, which kind 0 passes on as a null list.
     */
    override fun onError(error: DJXError) = onResult(null)

    override fun onResult(result: Any?) {
        when (kind) {
            // Data that is not a list becomes null through the safe cast instead of throwing.
            0 -> (target as app.novel.ResultCallback).onResult(result as? List<*>)
            else -> (target as WelfarePresenter).doGetData()
        }
    }
}

class ContentApi {
    fun enqueue(req: SearchRequest) = req.run()

    companion object {
        val lazyApi: Lazy<ContentApi> = lazy { ContentApi() }
    }
}

// "api/drama/search" (keyword, page = requestId) → data: {list: [{id, title, cover, type, total}]}.
class SearchRequest(val api: ContentApi, val keyword: String, val requestId: Int, val callback: DramaResultCallback) : Runnable {
    override fun run() {
        Backend.get("api/drama/search", mapOf("keyword" to keyword, "page" to requestId)) { callback.onResult(DramaRepository.parse(it)) }
    }
}
