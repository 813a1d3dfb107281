package storage

import android.content.Context
import android.content.SharedPreferences
import com.kq.bjmfdj.GnApplication

// Named SharedPreferences stores; the empty name is the app's default store.
class PreferenceStore private constructor(val preferences: SharedPreferences) {
    companion object {
        private val stores = HashMap<String, PreferenceStore>()

        @Synchronized
        fun get(name: String): PreferenceStore = stores.getOrPut(name) {
            val ctx = GnApplication.appContext
            PreferenceStore(ctx.getSharedPreferences(name.ifEmpty { ctx.packageName + "_preferences" }, Context.MODE_PRIVATE))
        }
    }
}
