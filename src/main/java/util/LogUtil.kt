package util

import android.util.Log

object LogUtil {
    fun info(label: String, value: String?, tag: String) { Log.i(tag, label + value) }
}
