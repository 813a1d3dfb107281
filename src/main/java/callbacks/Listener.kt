package callbacks

import org.json.JSONObject

interface Listener {
    fun saveOpenUdid(p1: Any?)
    fun getOpenUdid(): String?
    fun toEventJson(): JSONObject
}
