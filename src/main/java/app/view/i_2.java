package app.view;

import android.view.View;
import android.view.ViewGroup;

import androidx.core.view.NestedScrollingParent3;

/**
 * androidx NestedScrollingParent3 under the short names T2Layout implements: h_2's a..e plus f,
 * the scroll callback that reports what the parent consumed.
 */
public interface i_2 extends h_2, NestedScrollingParent3 {
    void f(ViewGroup target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int type, int[] consumed);

    @Override
    default void onNestedScroll(View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int type, int[] consumed) {
        f((ViewGroup) target, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, type, consumed);
    }
}
