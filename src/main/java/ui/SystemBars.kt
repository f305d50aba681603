package ui

import android.animation.ArgbEvaluator
import android.animation.ValueAnimator
import android.view.Window

/** Animates the status and navigation bar colour of a window to a new colour. */
object SystemBars {
    @JvmStatic
    fun animateColor(window: Window, color: Int, durationMs: Long) {
        val from = window.statusBarColor
        if (from == color) return
        ValueAnimator.ofObject(ArgbEvaluator(), from, color).apply {
            duration = durationMs
            addUpdateListener {
                val c = it.animatedValue as Int
                window.statusBarColor = c
                window.navigationBarColor = c
            }
            start()
        }
    }
}
