package app.view;

import androidx.core.view.WindowInsetsCompat;

/** Window insets as Engine, whose reader callers know as InsetsImpl. */
public class WindowInsetsHolder extends Engine {
    public final InsetsImpl impl;

    public WindowInsetsHolder(WindowInsetsCompat source) {
        super(source);
        impl = new InsetsImpl(source);
    }
}
