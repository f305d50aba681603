package app.view;

import androidx.core.view.WindowInsetsCompat;

/** Window insets handed to an InsetsListener; impl reads them by type. */
public class Engine extends WindowInsetsCompat {
    public final InsetsHolder impl;

    public Engine(WindowInsetsCompat source) {
        super(source);
        impl = new InsetsHolder(source);
    }
}
