package app.compat;

import android.view.Window;

/** Edge-to-edge window layout on API 30+ (what the legacy LAYOUT_* flags do on older releases). */
public final class WindowBars {
    private WindowBars() {
    }

    public static void hideApi30(Window window) {
        window.setDecorFitsSystemWindows(false);
    }

    public static void hideApi35(Window window) {
        window.setDecorFitsSystemWindows(false);
        window.setNavigationBarContrastEnforced(false);
    }
}
