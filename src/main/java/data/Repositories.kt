package data

import action.ClickAction
import app.ads.ActionCallback
import app.ads.DramaCache
import app.ads.ResultCallback2
import com.bytedance.sdk.djx.DJXSdk
import listeners.DramaCallback2

// Drama look-ups answered from the play cache (DramaCache), else by the drama SDK.
object Repositories {
    fun dramaRepository() = this

    fun loadDramaCache(ids: ArrayList<Long>, cb: ClickAction) {
        val cached = DramaCache.lazyInstance.value.dramas.filter { it.id in ids }
        val service = DJXSdk.service()
        if (cached.isNotEmpty() || service == null) return cb.onResult(cached)
        service.requestDrama(ids, ActionCallback(2, DramaCallback2(20, cb.target as ResultCallback2)))
    }
}
