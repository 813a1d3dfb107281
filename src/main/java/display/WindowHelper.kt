/*
 * Lets the window draw under the system bars and into the short-edge display cutout, and lets
 * swiped-in system bars show transiently; both calls need API 30.
 */
package display

import android.view.Window
import android.view.WindowInsetsController
import android.view.WindowManager

// Edge-to-edge full screen for the splash (API 30+).
object WindowHelper {
    fun configureWindow(window: Window) {
        window.setDecorFitsSystemWindows(false)
        window.attributes = window.attributes.apply {
            layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
        }
    }

    fun configureInsetsController(controller: WindowInsetsController) {
        controller.systemBarsBehavior = WindowInsetsController.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
    }
}
