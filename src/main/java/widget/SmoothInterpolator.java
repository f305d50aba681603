package widget;

import android.view.animation.Interpolator;

/** Eases in and out (smoothstep): slow start, fast middle, slow end. */
public final class SmoothInterpolator implements Interpolator {
    @Override
    public float getInterpolation(float input) {
        return input * input * (3.0f - 2.0f * input);
    }
}
