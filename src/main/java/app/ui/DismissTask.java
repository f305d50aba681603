/*
 * Runnable that puts the player container back on screen after a slide page has closed. It acts
 * only while the host activity is alive and the activity's current route group is the same
 * container the page was opened in. A close event that arrives after the user has moved to another
 * route leaves the player hidden.
 */
package app.ui;

import android.view.ViewGroup;

import sylario.lkmp.Main;

public final class DismissTask implements Runnable {
    public final int kind;
    public final StemMixPanel host;
    public final ViewGroup group;

    public DismissTask(StemMixPanel sheet, ViewGroup container, int kind) {
        this.kind = kind;
        this.host = sheet;
        this.group = container;
    }

    @Override public final void run() {
        switch (kind) {
            case 0: {
                StemMixPanel sheet = this.host;
                // Once the activity is destroyed the task does nothing.
                boolean dead = sheet.host.isDestroyed();
                if (!dead) {
                    Main lkhp = sheet.host;
                    ViewGroup active = lkhp.getRouteGroup();
                    ViewGroup grp = this.group;
                    // Reference comparison: if another route group has replaced this one, the
                    // close belongs to an old screen and is ignored.
                    boolean sameGroup = active == grp;
                    if (sameGroup) {
                        lkhp.getPlayerContainer().setVisible(true);
                    }
                }
                return;
            }
            default: {
                StemMixPanel sheet2 = this.host;
                boolean dead2 = sheet2.host.isDestroyed();
                if (!dead2) {
                    Main lkhp2 = sheet2.host;
                    ViewGroup active2 = lkhp2.getRouteGroup();
                    ViewGroup grp2 = this.group;
                    boolean sameGroup2 = active2 == grp2;
                    if (sameGroup2) {
                        lkhp2.getPlayerContainer().setVisible(true);
                    }
                }
                return;
            }
        }
    }
}
