// Stand-in for AppLog (analytics): no encryption here; returns the first len bytes unchanged.
package com.bytedance.applog.encryptor

object EncryptorUtil {
    @JvmStatic
    fun encrypt(data: ByteArray, len: Int): ByteArray = data.copyOf(len)
}
