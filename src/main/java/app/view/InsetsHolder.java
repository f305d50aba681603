package app.view;

import androidx.core.graphics.Insets;
import androidx.core.view.WindowInsetsCompat;

import app.layout.InsetsCompat;

/** Reads the insets of one type mask (WindowInsetsCompat.Type bits) out of window insets. */
public class InsetsHolder {
    public final WindowInsetsCompat insets;

    public InsetsHolder(WindowInsetsCompat insets) {
        this.insets = insets;
    }

    public final InsetsCompat getInsets(int typeMask) {
        Insets value = insets.getInsets(typeMask);
        return InsetsCompat.of(value.left, value.top, value.right, value.bottom);
    }

    public final boolean isVisible(int typeMask) {
        return insets.isVisible(typeMask);
    }
}
