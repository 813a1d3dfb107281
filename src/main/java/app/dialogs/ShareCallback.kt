package app.dialogs

interface ShareCallback {
    fun onPositiveClick(p1: String)
    fun onNegativeClick(p1: String)
}
