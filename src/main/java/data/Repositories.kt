package data

import action.ClickAction
import app.ads.DramaCache

// Drama look-ups answered from the play cache (DramaCache).
object Repositories {
    fun dramaRepository() = this

    fun loadDramaCache(ids: ArrayList<Long>, cb: ClickAction) {
        cb.onResult(DramaCache.lazyInstance.value.dramas.filter { it.id in ids })
    }
}
