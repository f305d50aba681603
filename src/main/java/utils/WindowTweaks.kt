package utils

import android.os.Build
import android.view.Window

/** Window settings of the edge-to-edge dialogs. */
object WindowTweaks {
    /** From Android 10 the system would tint transparent bars for contrast; the dialog draws its own. */
    @JvmStatic
    fun applyApi29(window: Window) {
        if (Build.VERSION.SDK_INT >= 29) {
            window.isNavigationBarContrastEnforced = false
            window.isStatusBarContrastEnforced = false
        }
    }
}
