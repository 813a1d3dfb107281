package crop

// What the crop view reports to its screen while an image loads and is turned.
interface TransformListener {
    fun handleError(e: Exception)
    fun fadeInView()
    fun showProgress(progress: Float)
    fun showRotation(rotation: Float)
}
