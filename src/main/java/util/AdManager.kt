package util

import callbacks.CallbackArgs
import java.io.File
import java.util.concurrent.CopyOnWriteArrayList

// Path checks for downloads, and an app event bus of CallbackArgs.
object AdManager {
    class Dispatcher {
        val listeners = CopyOnWriteArrayList<(CallbackArgs) -> Unit>()
        fun dispatch(args: CallbackArgs) = listeners.forEach { it(args) }
    }

    private val dispatcher = Dispatcher()
    fun instance() = dispatcher

    fun isRemote(url: String?) = url != null && (url.startsWith("http://", true) || url.startsWith("https://", true))

    fun isValidFile(path: String) = File(path).let { it.isFile && it.length() > 0 }
}
