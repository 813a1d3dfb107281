package holders

import android.content.pm.PackageInfo

// A value found on the device; kind 6 holds a client app's PackageInfo, invalid when unsigned.
class ValueHolder(val kind: Int, val value: Any?) {
    fun isInvalid(): Boolean = when (kind) {
        6 -> (value as? PackageInfo)?.signatures.isNullOrEmpty()
        else -> value == null
    }
}
