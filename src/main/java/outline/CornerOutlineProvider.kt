/*
 * Provides one shared outline provider that rounds a view's full bounds with an 8 dp corner
 * radius, converted to pixels using the screen density.
 */
package outline

import android.graphics.Outline
import android.view.View
import android.view.ViewOutlineProvider

// Rounded-corner outlines (8 dp) for clipped ad containers.
class CornerOutlineProvider {
    val roundOutline = object : ViewOutlineProvider() {
        override fun getOutline(view: View, outline: Outline) {
            // At density 3 the radius is 24 px, and the size is read on each call, so the outline
            // follows resizes.
            outline.setRoundRect(0, 0, view.width, view.height, 8 * view.resources.displayMetrics.density)
        }
    }

    companion object {
        /**
         * The instance is created on first access.
         */
        @JvmField val lazyInstance = lazy { CornerOutlineProvider() }
        val instance get() = lazyInstance.value
    }
}
