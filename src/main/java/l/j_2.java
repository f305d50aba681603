package l;

import android.view.View;
import androidx.annotation.NonNull;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.WindowInsetsCompat;

/**
 * androidx OnApplyWindowInsetsListener under its shrunk name: {@code d(view, insets)} gets the
 * insets as app.view.V_2 (WindowInsetsCompat under its shrunk name) and returns them; it also is
 * the real listener, so ViewCompat takes it as it is.
 */
public interface j_2 extends OnApplyWindowInsetsListener {
    app.view.V_2 d(View view, app.view.V_2 insets);

    @NonNull
    @Override
    default WindowInsetsCompat onApplyWindowInsets(@NonNull View view, @NonNull WindowInsetsCompat insets) {
        return d(view, new app.view.V_2(insets)).toWindowInsetsCompat();
    }
}
