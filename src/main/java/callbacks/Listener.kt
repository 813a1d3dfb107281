/*
 * Contract for saving and reading back an open udid and for building an event as a JSONObject.
 */
package callbacks

import org.json.JSONObject

interface Listener {
    fun saveOpenUdid(value: Any?)
    fun getOpenUdid(): String?
    fun toEventJson(): JSONObject
}
