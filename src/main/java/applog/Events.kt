/*
 * AppLog events share a base class that stamps each instance with a process-wide increasing id and
 * its creation time; subclasses differ only by type.
 */
package applog

import org.json.JSONObject
import java.util.concurrent.atomic.AtomicLong

// An AppLog event; the subclass names its type.
open class BaseEvent(val appId: String = "") {
    /**
     * incrementAndGet keeps ids unique across threads, starting at 1.
     */
    val localId = ids.incrementAndGet()
    val time = System.currentTimeMillis()
    var extraJsonObject: JSONObject? = null

    /**
     * Null params are left out, because JSONObject.put removes a key given null.
     */
    open fun toJson(): JSONObject =
        JSONObject().put("local_event_id", localId).put("local_time_ms", time).put("params", extraJsonObject)

    companion object {
        private val ids = AtomicLong()
    }
}

class EventV3(appId: String = "") : BaseEvent(appId)
class EventV3Alt(appId: String = "") : BaseEvent(appId)
class LaunchEvent(appId: String = "") : BaseEvent(appId)
class TerminateEvent(appId: String = "") : BaseEvent(appId)
class ProfileEvent(appId: String = "") : BaseEvent(appId)
class TraceEvent(appId: String = "") : BaseEvent(appId)
class CustomEvent(val label: String, appId: String = "") : BaseEvent(appId)
