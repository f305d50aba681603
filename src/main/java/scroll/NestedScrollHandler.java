/*
 * Lets an implementer handle nested scrolling through six named methods; the default overrides
 * route each NestedScrollingParent3 callback to one of them, dropping arguments the named method
 * does not take.
 */
package scroll;

import android.view.View;
import android.view.ViewGroup;

import androidx.core.view.NestedScrollingParent3;

/**
 * androidx NestedScrollingParent3 under readable names (app.view.i_2 is the same under short
 * names). The typed callbacks the served RecyclerView sends are routed to them.
 */
public interface NestedScrollHandler extends NestedScrollingParent3 {
    boolean acceptScroll(View child, View target, int axes);

    void onScrollAccepted(View child, View target, int axes, int type);

    void onScrollEndGroup(ViewGroup target, int dyUnconsumed, int type);

    void onScrollEndView(View target, int type);

    void onScrollStep(ViewGroup target, int dx, int dy, int[] consumed, int type);

    void onScrollConsumed(ViewGroup target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int type, int[] consumed);

    @Override
    default boolean onStartNestedScroll(View child, View target, int axes, int type) {
        // The type argument is dropped, so acceptance cannot tell touch scrolls from fling
        // scrolls.
        return acceptScroll(child, target, axes);
    }

    @Override
    default void onNestedScrollAccepted(View child, View target, int axes, int type) {
        onScrollAccepted(child, target, axes, type);
    }

    @Override
    default void onStopNestedScroll(View target, int type) {
        onScrollEndView(target, type);
    }

    @Override
    default void onNestedScroll(View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int type) {
        // Only dyUnconsumed and type reach the handler; the cast throws ClassCastException when
        // the target is not a ViewGroup.
        onScrollEndGroup((ViewGroup) target, dyUnconsumed, type);
    }

    @Override
    default void onNestedScroll(View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int type, int[] consumed) {
        // This overload carries the consumed array, through which the handler reports the distance
        // it took from the unconsumed scroll.
        onScrollConsumed((ViewGroup) target, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, type, consumed);
    }

    @Override
    default void onNestedPreScroll(View target, int dx, int dy, int[] consumed, int type) {
        // The handler writes into consumed the dx and dy it takes before the child scrolls.
        onScrollStep((ViewGroup) target, dx, dy, consumed, type);
    }
}
