/*
 * Layout listener that re-applies a window's bottom offsets after its vertical bounds move, by
 * posting a DeferredTask of mode 0 to the MultiSlideWindowView.
 */
package app.player;

import android.view.View;

import sylario.lkmp.space.window.MultiSlideWindowView;

public final class LayoutChangeListener implements View.OnLayoutChangeListener {
    public final E0.m_2 bottomInset;
    public final MultiSlideWindowView window;
    public final int[] offsets;
    public final int side;

    public LayoutChangeListener(int side, E0.m_2 bottomInset, MultiSlideWindowView window, int[] offsets) {
        this.bottomInset = bottomInset;
        this.window = window;
        this.offsets = offsets;
        this.side = side;
    }

    @Override
    public final void onLayoutChange(View view, int i, int i2, int i3, int i4, int i5, int i6, int i7, int i8) {
        int i9 = MultiSlideWindowView.stable;
        E0.m_2 bottomInset = this.bottomInset;
        // Re-apply only when the vertical bounds changed
        if (bottomInset.f > 0 && (i2 != i6 || i4 != i8)) {
            View windowView = this.window;
            // Posting runs the task after the current layout pass instead of changing layout
            // inside this callback.
            windowView.post(new DeferredTask(windowView, this.offsets, bottomInset, this.side, 0));
        }
    }
}
