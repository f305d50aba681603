/*
 * Insets callback that keeps a view's base left, right and bottom padding and adds to each the
 * matching side of the insets returned for mask 2, leaving the top padding as it is.
 */
package app.player;

import kotlin.jvm.internal.Intrinsics;
import android.view.View;

import app.view.V_2;

public final class BottomInsetsListener implements l.j_2 {
    public final int left;
    public final int right;
    public final int bottom;

    public BottomInsetsListener(int i, int i2, int i3) {
        this.left = i;
        this.right = i2;
        this.bottom = i3;
    }

    @Override
    public final V_2 d(View view, V_2 windowInsets) {
        Intrinsics.checkNotNullParameter(view, "v");
        h.b_2 insetsCompat = windowInsets.a.f(2);
        Intrinsics.checkNotNullExpressionValue(insetsCompat, "getInsets(...)");
        // Example: base left 16 with an inset left of 24 gives 40. Because the base values are
        // fixed, repeated calls do not pile up.
        view.setPadding(this.left + insetsCompat.a, view.getPaddingTop(), this.right + insetsCompat.c, this.bottom + insetsCompat.d);
        return windowInsets;
    }
}
