package app.view;

import androidx.core.view.WindowInsetsCompat;

/** The same reader as InsetsHolder, under the name WindowInsetsHolder callers use. */
public class InsetsImpl extends InsetsHolder {
    public InsetsImpl(WindowInsetsCompat insets) {
        super(insets);
    }
}
