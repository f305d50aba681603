/*
 * On each layout of the observed view, sets target's width to that view's width minus anchor's
 * left and right padding, capped at 400 × ratio and never below 0.
 */
package app.ui;

import android.view.View;
import android.view.ViewGroup;

public final class WidthSyncLayoutListener implements View.OnLayoutChangeListener {
    public final float ratio;
    public final View anchor;
    public final View target;

    public WidthSyncLayoutListener(float f, View view, View view2) {
        this.ratio = f;
        this.anchor = view;
        this.target = view2;
    }

    @Override // android.view.View.OnLayoutChangeListener
    public final void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        // Example: with ratio 2.625, a width of 1080 and padding of 32 on each side, the result is
        // min(1050, 1016) = 1016.
        int min = Math.min((int) (400 * this.ratio), (right - left) - (this.anchor.getPaddingLeft() + this.anchor.getPaddingRight()));
        if (min < 0) {
            min = 0;
        }
        // Assigns only when the width changes, because setLayoutParams requests a new layout,
        // which would call this listener again.
        if (this.target.getLayoutParams().width != min) {
            ViewGroup.LayoutParams layoutParams = this.target.getLayoutParams();
            layoutParams.width = min;
            this.target.setLayoutParams(layoutParams);
        }
    }
}
