/*
 * Insets callback that sets all four paddings of a view to its fixed base values plus the matching
 * sides of the insets for mask 647, then returns the same insets object.
 */
package app.player;

import kotlin.jvm.internal.Intrinsics;
import android.view.View;

import app.view.V_2;

public final class PaddingInsetsListener implements l.j_2 {
    public final int left;
    public final int top;
    public final int right;
    public final int bottom;

    public PaddingInsetsListener(int i, int i2, int i3, int i4) {
        this.left = i;
        this.top = i2;
        this.right = i3;
        this.bottom = i4;
    }

    @Override
    public final V_2 d(View view, V_2 windowInsets) {
        Intrinsics.checkNotNullParameter(view, "view");
        h.b_2 insetsCompat = windowInsets.a.f(647);
        Intrinsics.checkNotNullExpressionValue(insetsCompat, "getInsets(...)");
        // Example: base top 8 with an inset top of 24 gives 32. Since the base values never
        // change, repeated callbacks do not accumulate.
        view.setPadding(this.left + insetsCompat.a, this.top + insetsCompat.b, this.right + insetsCompat.c, this.bottom + insetsCompat.d);
        return windowInsets;
    }
}
