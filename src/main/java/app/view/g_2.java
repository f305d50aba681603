/*
 * Drives nested scrolling for one child view through androidx NestedScrollingChildHelper: start,
 * pre-scroll, scroll and stop are forwarded under one-letter names. The enabled state lives in the
 * public field d, which isNestedScrollingEnabled reports, so a direct write to d changes that
 * answer without going through the helper.
 */
package app.view;

import android.view.View;

import androidx.core.view.NestedScrollingChildHelper;

/**
 * androidx NestedScrollingChildHelper under the short names T2Layout calls. The field d is the
 * "nested scrolling enabled" flag the caller sets directly.
 */
public final class g_2 extends NestedScrollingChildHelper {
    public boolean d;

    public g_2(View view) {
        super(view);
    }

    @Override
    public boolean isNestedScrollingEnabled() {
        return d;
    }

    @Override
    public void setNestedScrollingEnabled(boolean enabled) {
        super.setNestedScrollingEnabled(enabled);
        // Assigned after the helper call, so enabling through this method keeps d and the helper's
        // own flag equal.
        d = enabled;
    }

    public boolean g(int axes, int type) {
        return startNestedScroll(axes, type);
    }

    /**
     * The helper takes type last, after consumed and offsetInWindow.
     */
    public boolean c(int dx, int dy, int type, int[] consumed, int[] offsetInWindow) {
        return dispatchNestedPreScroll(dx, dy, consumed, offsetInWindow, type);
    }

    public void d(int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int[] offsetInWindow, int type, int[] consumed) {
        dispatchNestedScroll(dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, offsetInWindow, type, consumed);
    }

    public void h(int type) {
        stopNestedScroll(type);
    }
}
