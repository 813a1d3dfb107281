/*
 * Wraps a backend GET in LiveData and maps JSON onto plain objects by reflection. A Loaded
 * instance fetches path with params when it is first observed with no value. It passes the
 * answer's data object to parse and publishes the result only when that result is not null. bind
 * fills the fields of a fresh instance from same-named JSON keys and recurses into nested objects.
 */
package appstate

import androidx.lifecycle.MutableLiveData
import com.kq.bjmfdj.net.Backend
import org.json.JSONArray
import org.json.JSONObject
import java.lang.reflect.Modifier

// LiveData filled from a backend path on first observation; refresh() reloads it.
class Loaded<T : Any>(
    private val path: String,
    private val params: Map<String, Any?>,
    private val parse: (JSONObject) -> T?
) : MutableLiveData<T>() {
    /**
     * Only an empty holder fetches when it becomes active, so observers that come back reuse the
     * last value instead of reloading.
     */
    override fun onActive() { if (value == null) refresh() }

    fun refresh() {
        // Backend runs this callback on the main thread, so value is set directly; a failed call,
        // missing data or a null parse result leaves the old value in place.
        Backend.get(path, params) { ans -> ans?.optJSONObject("data")?.let(parse)?.let { value = it } }
    }

    companion object {
        // Copies same-named JSON keys into the fields of a new instance (no-arg constructor);
        // a field named `detail` typed Any gets an instance of [detail].
        fun <R> bind(cls: Class<R>, o: JSONObject?, detail: Class<*>? = null): R? = if (o == null) null else try {
            // The class needs a no-arg constructor; if it lacks one, the catch below returns null.
            val r = cls.getDeclaredConstructor().apply { isAccessible = true }.newInstance()
            var c: Class<*>? = cls
            // Walks up the superclass chain so that inherited fields, such as
            // GoldBaseData.base_id, are filled as well.
            while (c != null && c != Any::class.java) {
                for (f in c.declaredFields) {
                    if (Modifier.isStatic(f.modifiers) || !o.has(f.name)) continue
                    val v = o.get(f.name)
                    val t = if (f.name == "detail" && f.type == Any::class.java) detail else f.type
                    // JSON null, arrays and a missing detail class all leave the field at its
                    // default value.
                    val x = if (t == null || v == JSONObject.NULL || v is JSONArray) null else conv(t, v)
                    if (x != null) { f.isAccessible = true; f.set(r, x) }
                }
                c = c.superclass
            }
            r
        } catch (e: ReflectiveOperationException) { null }

        private fun conv(t: Class<*>, v: Any): Any? = when (t) {
            // Numbers go through Double, so "12.9" or 12.9 gives 12; a non-numeric value gives
            // null and the field is skipped.
            Int::class.java, Int::class.javaObjectType -> v.toString().toDoubleOrNull()?.toInt()
            Long::class.java, Long::class.javaObjectType -> v.toString().toDoubleOrNull()?.toLong()
            Double::class.java, Double::class.javaObjectType -> v.toString().toDoubleOrNull()
            // True for JSON true, 1, "1" or "true"; any other value gives false.
            Boolean::class.java, Boolean::class.javaObjectType -> v == true || v.toString() == "1" || v.toString() == "true"
            // A nested object is refused for text and Any fields, which keeps their default value.
            String::class.java, CharSequence::class.java, Any::class.java -> if (v is JSONObject) null else v.toString()
            else -> if (v is JSONObject) bind(t, v) else null
        }
    }
}
