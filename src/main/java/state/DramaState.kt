package state

import app.ads.ContentType
import prefs.PrefStore

// The drama or story last opened, kept in preferences so the home feed can replay it.
class DramaState private constructor() {
    private val prefs = PrefStore.getInstance("").prefs
    var id: Long = prefs.getLong("last_content_id", 0L)
        private set
    var type: ContentType = ContentType.values()[prefs.getInt("last_content_type", 0)]
        private set
    val ready get() = id != 0L

    fun save(type: ContentType, id: Long) {
        this.type = type
        this.id = id
        prefs.edit().putLong("last_content_id", id).putInt("last_content_type", type.ordinal).apply()
    }

    companion object {
        @JvmField val instance = lazy { DramaState() }
    }
}
