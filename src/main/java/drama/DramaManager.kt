/*
 * Lazily creates one process-wide DramaManager that holds the shared DjxHelper.
 */
package drama

import core.DjxHelper

class DramaManager private constructor() {
    val djxHelper = DjxHelper()

    companion object {
        private val manager by lazy { DramaManager() }
        @JvmStatic fun getInstance() = manager
    }
}
