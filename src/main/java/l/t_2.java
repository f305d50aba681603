package l;

import android.view.View;
import androidx.core.view.ViewCompat;

/** androidx ViewCompat under its shrunk name: {@code a} is requestApplyInsets. */
public final class t_2 {
    private t_2() {
    }

    public static void a(View view) {
        ViewCompat.requestApplyInsets(view);
    }
}
