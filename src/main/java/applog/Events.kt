package applog

import org.json.JSONObject
import java.util.concurrent.atomic.AtomicLong

// An AppLog event; the subclass names its type.
open class BaseEvent(val appId: String = "") {
    val localId = ids.incrementAndGet()
    val time = System.currentTimeMillis()
    var extraJsonObject: JSONObject? = null

    open fun toJson(): JSONObject =
        JSONObject().put("local_event_id", localId).put("local_time_ms", time).put("params", extraJsonObject)

    companion object {
        private val ids = AtomicLong()
    }
}

class EventV3 : BaseEvent()
class EventV3Alt : BaseEvent()
class LaunchEvent : BaseEvent()
class TerminateEvent : BaseEvent()
class ProfileEvent : BaseEvent()
class TraceEvent : BaseEvent()
class CustomEvent(val label: String) : BaseEvent()
