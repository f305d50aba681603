package app.view;

import android.view.View;

/** androidx ViewCompat (API 21 branch) under its short names. */
public final class v_2 {
    private v_2() {
    }

    public static void f(View view) {
        view.stopNestedScroll();
    }

    // The same as l.v_2.e (ViewCompat.setOnApplyWindowInsetsListener).
    public static void e(View view, l.j_2 listener) {
        l.v_2.e(view, listener);
    }

    // getRootWindowInsets (the pre-API-23 branch reads the same root insets).
    public static V_2 c(View view) {
        return V_2.rootOf(view);
    }
}
