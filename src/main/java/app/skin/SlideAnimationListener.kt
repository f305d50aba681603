/*
 * Drives two kinds of slide animation from one animator, chosen by `mode`. In mode 0 the swipe
 * view moves out to `to` over the first 30% of the animation, holds there until 50%, then returns
 * toward 0 using the overshoot interpolator passed in `extra`. Every other mode moves a sliding
 * panel linearly from `to` to the offset for the `DisplayMode` in `extra`.
 */
package app.skin

import android.animation.ValueAnimator
import android.view.animation.DecelerateInterpolator
import android.view.animation.OvershootInterpolator
import android.widget.FrameLayout
import app.ui.DisplayMode
import app.ui.SlidingPanelLayout
import sylario.lkmp.skinner.MiniTrackSwipe

class SlideAnimationListener(
    val layout: FrameLayout,
    val to: Float,
    val extra: Any,
    val mode: Int,
) : ValueAnimator.AnimatorUpdateListener {

    override fun onAnimationUpdate(animation: ValueAnimator) {
        when (mode) {
            0 -> {
                val t = animation.animatedValue as Float
                val offset = when {
                    // For example, t = 0.15 feeds 0.5 to the decelerate curve. At t = 0.75 the
                    // return phase is at (0.75 - 0.5) / 0.5 = 0.5.
                    t < 0.3f -> to * DecelerateInterpolator().getInterpolation(t / 0.3f)
                    t < 0.5f -> to
                    else -> to * (1f - (extra as OvershootInterpolator)
                        .getInterpolation((t - 0.5f) / 0.5f))
                }
                (layout as MiniTrackSwipe).dragContent(offset)
            }
            else -> {
                val dialog = layout as SlidingPanelLayout
                val mode = extra as DisplayMode
                val distance = (dialog.offsetFor(mode) - to).toFloat()
                // For example, `to` 100, target offset 400 and fraction 0.5 give 100 + 300 × 0.5 =
                // 250.
                val offset = to + distance * animation.animatedFraction
                dialog.setOffset(offset.toFloat())
            }
        }
    }
}
