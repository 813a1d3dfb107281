/*
 * Keeps one counter map for each name, created the first time that name is requested. Each logged
 * event adds one to its count and is written to the log under that name.
 */
package analytics

import android.util.Log

// Named event counters (one instance per name).
class Analytics private constructor(val name: String) {
    val counts = HashMap<String, Int>()

    fun logEvent(event: String) {
        counts[event] = (counts[event] ?: 0) + 1
        Log.i("Analytics", "$name: $event")
    }

    companion object {
        private val all = HashMap<String, Analytics>()
        @Synchronized
        fun getInstance(name: String) = all.getOrPut(name) { Analytics(name) }
    }
}
