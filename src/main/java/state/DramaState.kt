package state

import android.content.Context
import app.ads.ContentType
import appcontext.AppContextHolder

// The drama or story last opened, kept in the application's preferences so the home feed can replay it.
class DramaState private constructor() {
    private val prefs get() = AppContextHolder.getAppContext().getSharedPreferences("gn_prefs", Context.MODE_PRIVATE)
    val id: Long get() = prefs.getLong("last_content_id", 0L)
    val type: ContentType get() = ContentType.values()[prefs.getInt("last_content_type", 0)]
    val ready get() = id != 0L

    fun save(type: ContentType, id: Long) {
        prefs.edit().putLong("last_content_id", id).putInt("last_content_type", type.ordinal).apply()
    }

    companion object {
        @JvmField val instance = lazy { DramaState() }
    }
}
