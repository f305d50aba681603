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

    /**
     * Replaces params with a whole new FunnelParams on every frame. Only bounds change; every
     * other field is copied from the current params.
     */
    override fun onAnimationUpdate(animation: ValueAnimator) {
        val v = view
        val start = startBounds
        val end = endBounds
        val p = v.params
        // The animator must produce Float values, or this cast throws ClassCastException.
        val fraction = animation.animatedValue as Float
        val newBounds = Palette(
            hueRange = LerpKit.lerp(start.hueRange, end.hueRange, fraction),
            saturationRange = LerpKit.lerp(start.saturationRange, end.saturationRange, fraction),
            valueRange = LerpKit.lerp(start.valueRange, end.valueRange, fraction),
            alphaRange = LerpKit.lerp(start.alphaRange, end.alphaRange, fraction),
        )
        v.params = FunnelParams(
            zoom = p.zoom,
            twist = p.twist,
            hueDrift = p.hueDrift,
            decay = p.decay,
            core = p.core,
            beat = p.beat,
            radius = p.radius,
            dither = p.dither,
            bounds = newBounds,
        )
    }
}
