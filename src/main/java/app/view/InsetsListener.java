package app.view;

import android.view.View;

import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.WindowInsetsCompat;

/**
 * Receives a view's window insets (an androidx OnApplyWindowInsetsListener). Implementers override
 * either onApplyWindowInsets(View, Engine) or onApplyInsets(View, WindowInsetsHolder); the insets
 * they return go on to the children.
 */
public interface InsetsListener extends OnApplyWindowInsetsListener {
    @Override
    default WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat insets) {
        return onApplyWindowInsets(view, new Engine(insets));
    }

    default Engine onApplyWindowInsets(View view, Engine insets) {
        return onApplyInsets(view, new WindowInsetsHolder(insets));
    }

    default WindowInsetsHolder onApplyInsets(View view, WindowInsetsHolder insets) {
        return insets;
    }
}
