/*
 * On each frame, interpolates the four ranges of a `Palette` from `startBounds` to `endBounds` by
 * the animated fraction. It then replaces the view's `params` with a new `FunnelParams` that
 * copies every other field. Because `params` is volatile and replaced whole, the render thread
 * reads either the old object or the new one.
 */
package app.skin

import android.animation.ValueAnimator
import app.funnel.FunnelParams
import app.funnel.Palette
import app.welritia.util.LerpKit

class BoundsAnimationListener(
    val view: BackgroundSurfaceView,
    val startBounds: Palette,
    val endBounds: Palette,
) : ValueAnimator.AnimatorUpdateListener {

    override fun onAnimationUpdate(animation: ValueAnimator) {
        val v = view
        val start = startBounds
        val end = endBounds
        // `params` is read once, so every copied field comes from the same object.
        val p = v.params
        val fraction = animation.animatedValue as Float
        // Palette and FunnelParams are Java classes: positional arguments.
        val newBounds = Palette(
            LerpKit.lerp(start.hueRange, end.hueRange, fraction),
            LerpKit.lerp(start.saturationRange, end.saturationRange, fraction),
            LerpKit.lerp(start.valueRange, end.valueRange, fraction),
            LerpKit.lerp(start.alphaRange, end.alphaRange, fraction),
        )
        v.params = FunnelParams(
            p.zoom,
            p.twist,
            p.hueDrift,
            p.decay,
            p.core,
            p.beat,
            p.radius,
            p.dither,
            newBounds,
        )
    }
}
