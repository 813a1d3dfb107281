/*
 * Caches one PrefStore per name. Each store wraps private SharedPreferences obtained from the app
 * context, and its writes are applied asynchronously.
 */
package prefs

import android.content.Context
import android.content.SharedPreferences
import appcontext.AppContextHolder

// Named SharedPreferences ("" = the app's default store).
class PrefStore private constructor(name: String) {
    /**
     * An empty name maps to the store named gn_prefs.
     */
    val prefs: SharedPreferences = AppContextHolder.getAppContext()
        .getSharedPreferences(name.ifEmpty { "gn_prefs" }, Context.MODE_PRIVATE)

    fun put(key: String, value: Long) = prefs.edit().putLong(key, value).apply()
    fun remove(key: String) = prefs.edit().remove(key).apply()

    companion object {
        private val stores = HashMap<String, PrefStore>()
        // Synchronized so that two threads asking for the same name share one instance.
        @Synchronized
        fun getInstance(name: String) = stores.getOrPut(name) { PrefStore(name) }
    }
}
