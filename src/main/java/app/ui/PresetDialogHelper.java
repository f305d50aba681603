package app.ui;

import app.util.ColorMath;
import sylario.lkmp.Main;

/**
 * Shows preset-related messages on the main activity.
 */
public final class PresetDialogHelper {
    /** The preset JSON waiting for the export file picker (request 7302); null when none. */
    public String pendingExport;
    /** An import or export is running; a second one is refused until it ends. */
    public boolean busy;
    public final Main activity;

    public final void showMessage(String str) {
        Main main = this.activity;
        // Messages are skipped while the activity is finishing or destroyed. A dialog can't be
        // shown on an activity that is going away.
        if (!main.isDestroyed() && !main.isFinishing()) {
            ColorMath.showInfoDialog(main, "Пресеты", str);
        }
    }

    /** A failed import, export or copy: the same message dialog. */
    public final void showError(String str) {
        showMessage(str);
    }

    public PresetDialogHelper(Main main) {
        this.activity = main;
    }
}
