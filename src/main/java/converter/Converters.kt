package converter

// Checks and resolves stored string values (ad ids, udids).
interface ValueDecoder {
    fun isValid(value: Any?): Boolean
    fun isSame(value: Any?, other: Any?): Boolean
    fun resolveWithCallback(input: Any?, key: String?, transformer: ValueTransformer?): String?
}

// Turns a value (with its key) into the value to keep; the decoder checks candidates.
fun interface ValueTransformer {
    fun transform(value: String?, key: String?, decoder: ValueDecoder): Any?
}
