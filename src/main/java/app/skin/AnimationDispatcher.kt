/*
 * Routes animator updates to different widgets. The `kind` value, fixed at construction, picks
 * which branch casts `target` and writes the animator's current value into that widget's fields.
 * Most branches then call `invalidate()` so the widget redraws. Each branch expects a specific
 * `animatedValue` type (Float or Int) and a specific target class, so the animator must be built
 * to match, otherwise the casts throw ClassCastException.
 */
package app.skin

import android.animation.ValueAnimator
import android.graphics.drawable.ColorDrawable
import app.welritia.util.ClampKit
import app.ui.CircularProgressView
import app.ui.SlidingPanelLayout
import sylario.lkmp.skinner.AudioSlideView
import sylario.lkmp.skinner.BlurLayout
import sylario.lkmp.skinner.SylarioLoader
import sylario.lkmp.skinner.c.MSlider

class AnimationDispatcher(val kind: Int, val target: Any) :
    ValueAnimator.AnimatorUpdateListener {

    override fun onAnimationUpdate(animation: ValueAnimator) {
        when (kind) {
            0 -> {
                // Keeps `fade` inside 0..1 even if the animated value leaves that range.
                val fraction = ClampKit.clamp(animation.animatedValue as Float, 0f, 1f)
                val target = target as AudioSlideView
                target.fade = fraction
                target.invalidate()
            }
            1 -> {
                val target = target as BlurLayout
                val value = animation.animatedValue as Int
                val maxAlpha = target.maxAlpha
                // The animated value is a percentage of `maxAlpha` given to the top layer, and the
                // rest goes to the bottom layer. For example, maxAlpha 200 and value 25 give top
                // 50 and bottom 150.
                val topAlpha = (maxAlpha / 100.0f * value).toInt()
                target.bottomAlpha = (maxAlpha - topAlpha).toInt()
                target.topLayer.setAlpha(topAlpha)
                target.bottomLayer.setAlpha(target.bottomAlpha)
                target.invalidate()
            }
            2 -> {
                val fraction = animation.animatedValue as Float
                val target = target as SylarioLoader
                val count = target.barCount
                for (q in 0 until count) {
                    // Each bar moves linearly from its previous height toward its target height,
                    // rounded down. For example, previous 10, target 30 and fraction 0.25 give 15.
                    target.heights[q] = kotlin.math.floor(((target.targetHeights[q] - target.previousHeights[q]) * fraction + target.previousHeights[q]).toDouble()).toInt()
                }
                target.invalidate()
            }
            3 -> {
                var progress = animation.animatedValue as Float
                val target = target as MSlider
                // Maps the 0..1 fraction onto scaleOld..scaleTarget. For example, old 1.0, target
                // 1.5 and fraction 0.5 give 1.25, which also scales the track height.
                progress = target.scaleOld + (progress * (target.scaleTarget - target.scaleOld))
                target.scaleCurrent = progress
                target.setTrackHeight((target.slider_ph_height * progress).toInt())
                target.invalidate()
            }
            4 -> {
                (target as ColorDrawable).color = animation.animatedValue as Int
            }
            5 -> {
                val target = target as CircularProgressView
                target.angle = animation.animatedValue as Int
                // Scales the angle by a fixed factor. For example, angle 180 gives round(50.0) =
                // 50. Angles 0 and 1 round to 0, which is replaced by 1.
                val b: Int = Math.round(target.angle * 0.2777778f)
                val value = if (b == 0) 1 else b
                target.setProgress(value)
            }
            else -> {
                (target as SlidingPanelLayout).panel.translationY = animation.animatedValue as Float
            }
        }
    }
}
