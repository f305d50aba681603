/*
 * Holds a view, passed to x.n0_2 and required non-null, plus an int position fixed at
 * construction.
 */
package app.ui;

import android.view.View;

import kotlin.jvm.internal.Intrinsics;

public final class PositionViewHolder extends x.n0_2 {
    public final int position;

    public PositionViewHolder(View view, int position) {
        super(view);
        Intrinsics.checkNotNullParameter(view, "view");
        this.position = position;
    }
}
