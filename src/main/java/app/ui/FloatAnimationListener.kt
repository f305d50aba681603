/*
 * Feeds each animator frame's Float value to the given callback, then invalidates the board view
 * so it redraws with it.
 */
package app.ui

import android.animation.ValueAnimator

/** Передаёт значение аниматора дальше и перерисовывает вью. */
class FloatAnimationListener(
    val animator: (Float) -> Unit,
    val view: TileBoardView
) : ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(animation: ValueAnimator) {
        animator(animation.animatedValue as Float)
        view.invalidate()
    }
}
