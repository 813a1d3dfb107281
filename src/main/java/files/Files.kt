package files

import java.io.File
import java.security.MessageDigest

object FileUtils {
    // Blank, or no readable file there.
    fun isInvalidPath(path: String) = path.isBlank() || !File(path).let { it.isFile && it.canRead() }
}

object Md5Util {
    // Hex MD5 of the file's bytes; "" when there is no file or it cannot be read.
    fun md5Of(file: File?): String = try {
        val md = MessageDigest.getInstance("MD5")
        file!!.inputStream().use { s ->
            val buf = ByteArray(8192)
            while (true) { val n = s.read(buf); if (n < 0) break; md.update(buf, 0, n) }
        }
        md.digest().joinToString("") { "%02x".format(it) }
    } catch (e: Exception) {
        ""
    }
}
