package app.welritia.util

import android.os.Build
import android.view.View
import android.view.Window

/** Lets a window draw under the status and navigation bars (its content pads itself by insets). */
object EdgeToEdge {
    @JvmStatic
    fun enable(window: Window) {
        if (Build.VERSION.SDK_INT >= 30) {
            window.setDecorFitsSystemWindows(false)
        } else {
            @Suppress("DEPRECATION")
            window.decorView.systemUiVisibility = window.decorView.systemUiVisibility or
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or
                View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
        }
    }
}

/** The same window setup under the name the player pages use. */
object WindowFlags {
    @JvmStatic
    fun applyEdgeToEdge(window: Window) = EdgeToEdge.enable(window)
}
