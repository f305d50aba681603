/*
 * Insets callback that stores the bottom of the insets for mask 8 in bottomInset.f, then calls
 * MultiSlideWindowView.adjustBottomPadding to apply it to the window with the given side and
 * offsets. LayoutChangeListener checks this same stored value before re-applying the offsets after
 * a layout change.
 */
package app.player;

import kotlin.jvm.internal.Intrinsics;
import android.view.View;

import app.view.V_2;

import sylario.lkmp.space.window.MultiSlideWindowView;

public final class WindowInsetsListener implements l.j_2 {
    public final E0.m_2 bottomInset;
    public final MultiSlideWindowView window;
    public final int[] offsets;
    public final int side;

    public WindowInsetsListener(int side, E0.m_2 bottomInset, MultiSlideWindowView window, int[] offsets) {
        this.bottomInset = bottomInset;
        this.window = window;
        this.offsets = offsets;
        this.side = side;
    }

    @Override
    public final V_2 d(View view, V_2 windowInsets) {
        int i = MultiSlideWindowView.stable;
        Intrinsics.checkNotNullParameter(view, "<unused var>");
        int bottom = windowInsets.a.f(8).d;
        E0.m_2 bottomInset = this.bottomInset;
        bottomInset.f = bottom;
        MultiSlideWindowView.adjustBottomPadding(this.side, bottomInset, this.window, this.offsets);
        return windowInsets;
    }
}
