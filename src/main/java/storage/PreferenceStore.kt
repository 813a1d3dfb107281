package storage

import android.content.Context
import android.content.SharedPreferences
import com.kq.bjmfdj.GnApplication

// Named SharedPreferences stores; the empty name is the app's default store.
class PreferenceStore private constructor(val preferences: SharedPreferences) {
    companion object {
        // Android keeps one SharedPreferences per name, so nothing is cached here.
        fun get(name: String): PreferenceStore = GnApplication.appContext.let { ctx ->
            PreferenceStore(ctx.getSharedPreferences(name.ifEmpty { ctx.packageName + "_preferences" }, Context.MODE_PRIVATE))
        }
    }
}
