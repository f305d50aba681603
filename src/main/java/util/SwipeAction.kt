package util

import app.player.BigPlayerController
import skin.ThemeColors
import ui.SystemBars

/**
 * Runs when the big player is swiped down past the close threshold: the system bars turn back to
 * the theme background while the player slides out (the flag is cleared when the slide ends).
 */
class SwipeAction(@JvmField val kind: Int, @JvmField val target: Any?) : Runnable {
    override fun run() {
        val controller = target as BigPlayerController
        val main = controller.sylarioLKMPActivity
        SystemBars.animateColor(main.window, ThemeColors.getColor("main_background", main.getSkin().currentStyle!!), 200L)
    }
}
