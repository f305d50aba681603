package app.compat

import android.view.Window
import android.view.WindowManager

/** Lets a window draw into the display cutout on the short edges (API 28+). */
object CutoutHelper {
    @JvmStatic
    fun setShortEdges(window: Window) {
        val attributes = window.attributes
        attributes.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
        window.attributes = attributes
    }
}
