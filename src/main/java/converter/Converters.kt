package converter

// Checks and resolves stored string values (ad ids, udids).
interface ValueDecoder {
    fun isValid(p1: Any?): Boolean
    fun isSame(p1: Any?, p2: Any?): Boolean
    fun resolveWithCallback(p1: Any?, p2: String?, p3: ValueTransformer?): String?
}

// Turns a value (with its key) into the value to keep; the decoder checks candidates.
fun interface ValueTransformer {
    fun transform(value: String?, key: String?, decoder: ValueDecoder): Any?
}
