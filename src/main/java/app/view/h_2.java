package app.view;

import android.view.View;
import android.view.ViewGroup;

import androidx.core.view.NestedScrollingParent2;

/**
 * androidx NestedScrollingParent2 under the short names TLayout implements: a start, b accepted,
 * c scroll (only the unconsumed dy is handed on), d stop, e pre-scroll. The typed callbacks the
 * served RecyclerView sends are routed to them.
 */
public interface h_2 extends NestedScrollingParent2 {
    boolean a(View child, View target, int axes);

    void b(View child, View target, int axes, int type);

    void c(ViewGroup target, int dyUnconsumed, int type);

    void d(View target, int type);

    void e(ViewGroup target, int dx, int dy, int[] consumed, int type);

    @Override
    default boolean onStartNestedScroll(View child, View target, int axes, int type) {
        return a(child, target, axes);
    }

    @Override
    default void onNestedScrollAccepted(View child, View target, int axes, int type) {
        b(child, target, axes, type);
    }

    @Override
    default void onStopNestedScroll(View target, int type) {
        d(target, type);
    }

    @Override
    default void onNestedScroll(View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int type) {
        c((ViewGroup) target, dyUnconsumed, type);
    }

    @Override
    default void onNestedPreScroll(View target, int dx, int dy, int[] consumed, int type) {
        e((ViewGroup) target, dx, dy, consumed, type);
    }
}
