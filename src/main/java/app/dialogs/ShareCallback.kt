/*
 * Two-button dialog callback; each click receives the pressed button's text.
 */
package app.dialogs

interface ShareCallback {
    fun onPositiveClick(buttonText: String)
    fun onNegativeClick(buttonText: String)
}
