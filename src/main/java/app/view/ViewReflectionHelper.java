package app.view;

import android.view.View;

import androidx.core.view.ViewCompat;

/** Asks for the window insets to be dispatched again to a view that just got attached. */
public final class ViewReflectionHelper {
    private ViewReflectionHelper() {
    }

    public static void update(View view) {
        ViewCompat.requestApplyInsets(view);
    }
}
