/*
 * Pads a view by the window insets it receives plus a fixed extra padding, and the variant chooses
 * the sides and inset masks. Every padded side is computed from the fixed padding field rather
 * than added to the current padding, so repeated inset dispatches do not pile up.
 */
package app.ui;

import android.view.View;

import app.layout.InsetsCompat;
import app.view.Engine;
import app.view.InsetsHolder;
import app.view.InsetsListener;

public final class InsetsPadder implements InsetsListener {
    public final int variant;
    public final View view;
    public final int padding;

    public InsetsPadder(View view, int padding, int variant) {
        this.variant = variant;
        this.view = view;
        this.padding = padding;
    }

    @Override
    public final Engine onApplyWindowInsets(View view, Engine insets) {
        switch (variant) {
            case 0:
                {
                    InsetsCompat systemInsets = insets.impl.getInsets(519);
                    View target = this.view;
                    int paddingLeft = target.getPaddingLeft();
                    int paddingTop = target.getPaddingTop();
                    int paddingRight = target.getPaddingRight();
                    int bottom = systemInsets.bottom;
                    // Left, top and right keep their current values and only the bottom changes.
                    // For example, padding 16 and an inset bottom of 48 give 64.
                    target.setPadding(paddingLeft, paddingTop, paddingRight, padding + bottom);
                    return insets;
                }
            case 1:
                {
                    InsetsHolder holder = insets.impl;
                    InsetsCompat systemInsets = holder.getInsets(647);
                    InsetsCompat imeInsets = holder.getInsets(8);
                    int padding = this.padding;
                    int left = systemInsets.left + padding;
                    int top = systemInsets.top + padding;
                    int right = systemInsets.right + padding;
                    // The larger of the two bottoms wins, so an open keyboard lifts the content.
                    // For example, system bottom 48, imeInsets bottom 300 and padding 8 give 308.
                    int bottom = Math.max(systemInsets.bottom, imeInsets.bottom) + padding;
                    this.view.setPadding(left, top, right, bottom);
                    return insets;
                }
            default:
                {
                    InsetsCompat systemInsets = insets.impl.getInsets(647);
                    int padding = this.padding;
                    int left = systemInsets.left + padding;
                    int top = systemInsets.top + padding;
                    int right = systemInsets.right + padding;
                    // Same as variant 1 but without the imeInsets term.
                    int bottom = padding + systemInsets.bottom;
                    this.view.setPadding(left, top, right, bottom);
                    return insets;
                }
        }
    }
}
