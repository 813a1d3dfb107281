package app.ads

import app.user.UserInfo
import com.bytedance.sdk.djx.model.DJXDrama
import com.kq.bjmfdj.net.Backend
import drama.DramaCallback
import org.json.JSONObject
import state.DramaState

// Dramas seen in this session; the last entry of a drama is its play history.
class DramaCache {
    var items = ArrayList<DJXDrama>()
    var keys = ArrayList<Long>()
    val dramas: MutableList<DJXDrama> get() = items

    fun findHistory(id: Long): DJXDrama? = items.lastOrNull { it.id == id }

    companion object {
        val lazyInstance: Lazy<DramaCache> = lazy { ModelFactory.LIST_FACTORY() as DramaCache }
        val instance get() = lazyInstance.value
    }
}

// Drama info by id: a cache in front of the backend.
class DramaRepository {
    var dramaList = ArrayList<DJXDrama>()
    var dramaMap = LinkedHashMap<Long, DJXDrama>()

    fun put(list: List<DJXDrama>) {
        for (d in list) if (dramaMap.put(d.id, d) == null) dramaList.add(d)
    }

    // Cached dramas first; the missing ones come from "api/drama/list" (ids = "1,2,3").
    fun load(ids: List<Long>, cb: (List<DJXDrama>?) -> Unit) {
        val missing = ids.filter { it !in dramaMap }
        if (missing.isEmpty()) return cb(ids.mapNotNull { dramaMap[it] })
        Backend.get("api/drama/list", mapOf("ids" to missing.joinToString(","))) { r ->
            val list = parse(r) ?: return@get cb(null)
            put(list)
            cb(ids.mapNotNull { dramaMap[it] })
        }
    }

    // The dramas (or null) go to the ResultCallback given (ClickAction 19).
    fun loadDramaCache(ids: List<Long>, cb: Any) {
        load(ids) { (cb as ResultCallback).onResult(it) }
    }

    companion object {
        val lazyRepo: Lazy<DramaRepository> = lazy { ModelFactory.MAP_FACTORY() as DramaRepository }

        // data: [{id, title, cover, type, total}], or a page {list: [...]}
        fun parse(r: JSONObject?): List<DJXDrama>? {
            val a = r?.optJSONArray("data") ?: r?.optJSONObject("data")?.optJSONArray("list") ?: return null
            return (0 until a.length()).map { i ->
                val o = a.getJSONObject(i)
                DJXDrama().apply {
                    id = o.optLong("id"); title = o.optString("title"); coverImage = o.optString("cover")
                    type = o.optString("type"); total = o.optInt("total")
                }
            }
        }
    }
}

// Dramas by id for E kind 6; candidates are ids or dramas.
object ActivityHolder2 {
    fun queryDramas(candidates: ArrayList<*>, onResult: DramaCallback) {
        val ids = candidates.mapNotNull { (it as? DJXDrama)?.id ?: (it as? Number)?.toLong() }
        DramaRepository.lazyRepo.value.load(ids) {
            if (it == null) onResult.onError("load failed") else onResult.onDramaListLoaded(it)
        }
    }
}

class AdController {
    companion object {
        // Play/ad event report.
        fun logEvent(name: String, flag: Boolean, state: DramaState) {
            Backend.post("report/event", mapOf("name" to name, "ad" to flag, "id" to state.id)) {}
        }
    }
}

// Draw-ad slots of the drama feed.
class DrawAdConfig {
    var items = ArrayList<Int>()
    val positions: MutableList<Int> get() = items

    companion object {
        val lazyConfig: Lazy<DrawAdConfig> = lazy { ModelFactory.AD_RANGE_FACTORY() as DrawAdConfig }
    }
}

class UnlockConfig {
    var lockTime = 0
    var enabled = false

    // "api/drama/unlock_config" → data {lock_time, enabled, unlock_num}.
    fun refresh() {
        Backend.get("api/drama/unlock_config", emptyMap()) { r ->
            val d = r?.optJSONObject("data") ?: return@get
            lockTime = d.optInt("lock_time", lockTime)
            enabled = d.optBoolean("enabled", enabled)
            UserInfo.current.unlock_num = d.optInt("unlock_num", UserInfo.current.unlock_num)
        }
    }

    companion object {
        val instance: UnlockConfig by lazy { ModelFactory.TIMED_FACTORY() as UnlockConfig }
    }
}
