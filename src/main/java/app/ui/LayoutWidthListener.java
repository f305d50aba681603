/*
 * Caps a target view's width at 480 dp and at the laid-out view's width minus the padding view's
 * horizontal padding, updated on every layout change. Mode 0 converts 480 dp through the
 * CookieBuilder host's dp. The other mode converts it through the Main host's display density.
 */
package app.ui;

import android.view.View;
import android.view.ViewGroup;

import dialogs.CookieBuilder;
import sylario.lkmp.Main;

public final class LayoutWidthListener implements View.OnLayoutChangeListener {
    public final int mode;
    public final Object host;
    public final View paddingView;
    public final View targetView;

    public LayoutWidthListener(Object obj, View view, View view2, int mode) {
        this.mode = mode;
        this.host = obj;
        this.paddingView = view;
        this.targetView = view2;
    }

    @Override // android.view.View.OnLayoutChangeListener
    public final void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        switch (this.mode) {
            case 0: {
                int maxWidth = ((CookieBuilder) this.host).dp(480);
                View paddingView = this.paddingView;
                int available = Math.min(maxWidth, (right - left) - (paddingView.getPaddingRight() + paddingView.getPaddingLeft()));
                // A padding wider than the view makes available negative, which is clamped to 0 so
                // the width stays valid.
                int width = available >= 0 ? available : 0;
                View targetView = this.targetView;
                // The width is written only on a change, because setLayoutParams requests a new
                // layout that would call this listener again.
                if (targetView.getLayoutParams().width != width) {
                    ViewGroup.LayoutParams layoutParams = targetView.getLayoutParams();
                    layoutParams.width = width;
                    targetView.setLayoutParams(layoutParams);
                    return;
                }
                return;
            }
            default: {
                Main main = (Main) this.host;
                // The cast truncates toward zero, so a density of 1.33 gives 638.4 and then 638
                // px.
                int maxWidth = (int) (480 * main.getResources().getDisplayMetrics().density);
                View paddingView = this.paddingView;
                // Example at density 2, where the cap is 960: a 1080 px view with 24 px padding on
                // each side gives min(960, 1032) = 960, and a 600 px view gives 552.
                int available = Math.min(maxWidth, (right - left) - (paddingView.getPaddingRight() + paddingView.getPaddingLeft()));
                int width = available >= 0 ? available : 0;
                View targetView = this.targetView;
                if (targetView.getLayoutParams().width != width) {
                    ViewGroup.LayoutParams layoutParams = targetView.getLayoutParams();
                    layoutParams.width = width;
                    targetView.setLayoutParams(layoutParams);
                    return;
                }
                return;
            }
        }
    }
}
