package app.progress

import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.view.View

/**
 * Shows that a request is running on a view that stays in place (the login screen's logo): while
 * shown, the view pulses; hide stops it and restores the view.
 */
class ProgressIndicator(@JvmField val view: View) {
    private var animator: ObjectAnimator? = null

    fun show() {
        if (animator != null) return
        animator = ObjectAnimator.ofFloat(view, View.ALPHA, 1f, 0.35f).apply {
            duration = 600L
            repeatMode = ValueAnimator.REVERSE
            repeatCount = ValueAnimator.INFINITE
            start()
        }
    }

    fun hide() {
        animator?.cancel()
        animator = null
        view.alpha = 1f
    }
}
