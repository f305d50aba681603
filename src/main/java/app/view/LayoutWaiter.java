package app.view;

import android.view.View;

/**
 * Runs an action once a view has been laid out: at once when it already is and no new layout is
 * pending, otherwise after its next layout pass (as androidx core-ktx doOnLayout).
 */
public final class LayoutWaiter {
    private LayoutWaiter() {
    }

    public static void doOnLayout(View view, Runnable action) {
        if (view.isLaidOut() && !view.isLayoutRequested()) {
            action.run();
            return;
        }
        view.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                v.removeOnLayoutChangeListener(this);
                action.run();
            }
        });
    }

    // Other names callers use for doOnLayout.
    public static void runAfterLayout(View view, Runnable action) {
        doOnLayout(view, action);
    }

    public static void add(View view, Runnable action) {
        doOnLayout(view, action);
    }
}
