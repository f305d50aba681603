package app.dialog;

import app.zalmevio.ColorMath;
import sylario.lkmp.Main;

/** The skin-styled information dialog (ColorMath.showInfoDialog) under the name LkmpUtils uses. */
public final class AlertHelper {
    private AlertHelper() {
    }

    public static void showInfo(Main main, String title, String message) {
        ColorMath.showInfoDialog(main, title, message);
    }
}
