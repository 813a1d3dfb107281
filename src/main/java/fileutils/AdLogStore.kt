package fileutils

import com.bytedance.sdk.nov.api.model.NovStory
import java.io.File

// Small text files (crash counts, logs) and the novel picked for the reader.
object AdLogStore {
    var selectedNovel: NovStory? = null
        private set

    fun novelReader() = this

    fun setSelectNovelData(story: NovStory) {
        selectedNovel = story
    }

    fun readText(path: String): String = File(path).readText().trim()

    fun writeText(text: String, file: File, append: Boolean) {
        file.parentFile?.mkdirs()
        if (append) file.appendText(text) else file.writeText(text)
    }

    fun delete(file: File) {
        file.delete()
    }
}
