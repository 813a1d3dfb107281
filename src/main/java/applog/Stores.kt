/*
 * PrefsHelper wraps a private SharedPreferences file in a KeyValueStore for AppLog, while IoUtils
 * closes streams without throwing, logs errors and merges JSON objects.
 */
package applog

import android.content.Context
import android.content.SharedPreferences
import android.util.Log
import com.bytedance.applog.store.kv.IKVStore
import org.json.JSONObject
import java.io.Closeable

// AppLog's key-value store over SharedPreferences.
class KeyValueStore(private val prefs: SharedPreferences) : IKVStore {
    /**
     * apply() writes asynchronously, and a null value removes the key.
     */
    fun putString(key: String, value: String?) = prefs.edit().putString(key, value).apply()
    fun getString(key: String): String? = prefs.getString(key, null)
    /**
     * A stored null still yields defValue through the elvis fallback.
     */
    override fun getString(key: String, defValue: String): String = prefs.getString(key, defValue) ?: defValue
}

object PrefsHelper {
    @JvmStatic
    fun getStore(context: Context, name: String): IKVStore =
        KeyValueStore(context.getSharedPreferences(name, Context.MODE_PRIVATE))
}

object IoUtils {
    @JvmStatic
    fun closeQuietly(c: Closeable?) {
        try { c?.close() } catch (_: Exception) {}
    }

    @JvmStatic
    fun logError(tag: String, t: Throwable) { Log.e(tag, t.message, t) }

    // Copies every key of from into to.
    @JvmStatic
    fun mergeInto(from: JSONObject, to: JSONObject) {
        // Keys already in to are overwritten with from's values.
        for (key in from.keys()) to.put(key, from.opt(key))
    }
}
