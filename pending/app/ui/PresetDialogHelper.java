package app.ui;

import app.dialogs.ColorMath;
import sylario.lkmp.Main;

/**
 * Shows preset-related messages on the main activity.
 */
public final class PresetDialogHelper {
    public String label;
    public boolean shown;
    public final Main main;

    public final void showMessage(String str) {
        Main main = this.main;
        // Messages are skipped while the activity is finishing or destroyed. A dialog can't be
        // shown on an activity that is going away.
        if (!main.isDestroyed() && !main.isFinishing()) {
            ColorMath.showMessage(main, "Пресеты", str);
        }
    }

    public PresetDialogHelper(Main main) {
        this.main = main;
    }
}
