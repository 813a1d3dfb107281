/*
 * Callback for drama results: errors, success flags and loaded lists.
 */
package drama

interface DramaCallback {
    fun onError(message: String)
    fun onResult(success: Boolean)
    fun onDramaListLoaded(djxDramas: List<*>)
}
