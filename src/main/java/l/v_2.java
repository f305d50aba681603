package l;

import android.view.View;
import androidx.core.view.ViewCompat;

/** androidx ViewCompat under its shrunk name: {@code e} is setOnApplyWindowInsetsListener. */
public final class v_2 {
    private v_2() {
    }

    public static void e(View view, j_2 listener) {
        ViewCompat.setOnApplyWindowInsetsListener(view, listener);
    }
}
