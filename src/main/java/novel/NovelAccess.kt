package novel

import core.DjxHelper
import drama.DramaManager

// Reader-side access to the DJX helper that owns the home draw widget.
class NovelAccess private constructor() {
    val drawHelper: DjxHelper get() = DramaManager.getInstance().djxHelper

    companion object {
        private val access = NovelAccess()
        @JvmStatic fun readerManager() = access
    }
}
