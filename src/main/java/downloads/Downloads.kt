package downloads

import android.content.Context
import android.net.Uri
import android.os.Handler
import androidx.room.DeferredAction
import java.io.File
import java.io.FileInputStream
import java.io.IOException
import java.util.concurrent.Executors

// One source to save (a path or content:/http URL); a resumable request reuses the copy already at path.
class DownloadTask(val request: Request) {
    class Request(private val source: String?, val path: String = "", val resumable: Boolean = false) {
        fun url(): String? = source
    }

    fun file(): String = request.url() ?: request.path
}

// A picked item: after saving, copied tells it was copied locally and copyPath holds the copy's path.
class Media(val source: String?) {
    var copied = false
    var copyPath = ""
}

// Copies each task's source into the app cache, one after another off the main thread. The handler gets
// 1 as each starts, 0 with the media list after the last, 2 with the IOException when one fails.
class DownloadWorker(private val context: Context, private val tasks: List<DownloadTask>, val medias: List<Media>?, val handler: Handler) {
    // DeferredAction kind 4 advances this before it picks the media entry, so the first task is 0.
    var index = -1

    fun start() {
        val executor = Executors.newSingleThreadExecutor()
        tasks.forEach { executor.execute(DeferredAction(4, this, it, context)) }
        executor.shutdown()
    }

    fun createFile(context: Context, task: DownloadTask): File {
        val src = task.file()
        val uri = Uri.parse(src)
        val out = File(context.cacheDir, "downloads/" + System.currentTimeMillis() + "_" + (uri.lastPathSegment ?: "file"))
        out.parentFile?.mkdirs()
        val input = if (uri.scheme == "content") context.contentResolver.openInputStream(uri) else FileInputStream(src)
        (input ?: throw IOException("cannot open $src")).use { i -> out.outputStream().use { i.copyTo(it) } }
        return out
    }
}
