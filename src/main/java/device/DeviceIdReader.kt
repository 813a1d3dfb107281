package device

import android.content.Context
import android.provider.Settings

// Reads one device id; kind 2 is ANDROID_ID.
class DeviceIdReader(context: Context, val kind: Int) {
    private val resolver = context.contentResolver

    fun read(): String? = if (kind == 2) Settings.Secure.getString(resolver, Settings.Secure.ANDROID_ID) else null
}
