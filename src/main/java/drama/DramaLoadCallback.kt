/*
 * Receives a loaded drama list or an error message.
 */
package drama

interface DramaLoadCallback {
    fun onDramasLoaded(djxDramas: List<*>)
    fun onError(message: String)
}
