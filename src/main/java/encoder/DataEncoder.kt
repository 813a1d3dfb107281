package encoder

import java.io.File

// Writes a data object to a file.
interface DataEncoder {
    fun writeStreamToFile(data: Any?, file: File, options: EncodeOptions?): Boolean
}

class EncodeOptions {
    val values = HashMap<String, Any?>()
}
