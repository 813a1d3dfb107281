/*
 * Declares a single callback, onIdle, taking no arguments and returning nothing.
 */
package idle

interface IdleCallback {
    fun onIdle()
}
