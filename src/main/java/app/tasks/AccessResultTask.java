package app.tasks;

import app.ui.StemMixPanel;

/**
 * Posted to the main looper by AccessStatusTask once an access-status request ends: kind 1 shows
 * the outcome on the stem panel (the new status is already in AccessChecker.status when the
 * request succeeded) while its dialog is still on screen.
 */
public final class AccessResultTask implements Runnable {
    public final StemMixPanel panel;
    public final boolean failed;
    public final int kind;

    public AccessResultTask(StemMixPanel panel, boolean failed, int kind) {
        this.panel = panel;
        this.failed = failed;
        this.kind = kind;
    }

    @Override
    public final void run() {
        if (panel.dialog.isShowing()) {
            panel.refresh();
        }
    }
}
