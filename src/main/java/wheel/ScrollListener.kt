package wheel

// The rotate wheel's scroll: start (cancelCrop), each step (setCropScale with the delta), end (resetCropBounds).
interface ScrollListener {
    fun cancelCrop()
    fun setCropScale(scaleX: Float)
    fun resetCropBounds()
}
