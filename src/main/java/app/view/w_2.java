package app.view;

import android.view.View;

/** androidx ViewCompat (API 23 branch) under its shrunk name: a is getRootWindowInsets. */
public final class w_2 {
    private w_2() {
    }

    public static V_2 a(View view) {
        return V_2.rootOf(view);
    }
}
