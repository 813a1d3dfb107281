/*
 * Receives either a loaded list of dramas, with unchecked element type, or an error message.
 */
package callback

interface DramaListCallback {
    fun onDramaListLoaded(djxDramas: List<*>)
    fun onError(message: String)
}
