/*
 * Provides an executor that posts work to the main thread, and decrypts Base64 text with
 * AES/ECB/PKCS5Padding using a key made from key's string bytes.
 */
package core

import android.os.Handler
import android.os.Looper
import android.util.Base64
import java.util.concurrent.Executor
import javax.crypto.Cipher
import javax.crypto.spec.SecretKeySpec

// Main-thread executor for view work, and decryption of the reporter's AES/Base64 answers.
object AdManager {
    private val main = Handler(Looper.getMainLooper())
    private val controller = Executor { main.post(it) }

    fun adController(): Executor = controller

    /**
     * Null data, a null key or any failure returns null.
     */
    fun decrypt(data: String?, key: Any?): String? = if (data == null || key == null) null else try {
        // The key bytes are cut or zero-padded to 16, which gives an AES-128 key.
        val k = key.toString().toByteArray().copyOf(16)
        val c = Cipher.getInstance("AES/ECB/PKCS5Padding")
        c.init(Cipher.DECRYPT_MODE, SecretKeySpec(k, "AES"))
        String(c.doFinal(Base64.decode(data, Base64.DEFAULT)))
    } catch (e: Exception) {
        null
    }
}
