package logger

import android.os.IBinder
import android.os.RemoteException
import android.util.Log

// AppLog's internal logger: logcat under "AppLog".
object AppLogger {
    @JvmStatic
    fun get() = this

    fun log(category: Int, level: Int, tags: List<String>, t: Throwable?, msg: String) {
        Log.println(level.coerceIn(Log.VERBOSE, Log.ASSERT), "AppLog", "$category $tags $msg\n${Log.getStackTraceString(t)}")
    }

    fun error(tags: List<String>, msg: String, t: Throwable?) = log(0, Log.ERROR, tags, t, msg)

    fun error(category: Int, t: Throwable?, msg: String) = log(category, Log.ERROR, emptyList(), t, msg)
}

object Logger {
    @JvmStatic
    fun get() = this

    fun log(tag: Any?, msg: String, t: Any?) = AppLogger.log(0, Log.WARN, listOf(tag.toString()), t as? Throwable, msg)
}

// Reaches Honor's OAID service: wrap its binder, then hand it the client's binders.
interface Listener {
    fun toOaidService(binder: IBinder?): Any?
    @Throws(RemoteException::class)
    fun requestOaid(reference: Any?): Any?
}
