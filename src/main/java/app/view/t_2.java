package app.view;

import android.view.View;

import androidx.core.view.ViewCompat;

/** androidx ViewCompat.requestApplyInsets under its short name. */
public final class t_2 {
    private t_2() {
    }

    public static void a(View view) {
        ViewCompat.requestApplyInsets(view);
    }
}
