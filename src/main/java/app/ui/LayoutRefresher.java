/*
 * Asks a SlidingPanelLayout for a new layout pass, but only while its layoutPending flag is set;
 * both variants do the same.
 */
package app.ui;

public final class LayoutRefresher implements Runnable {
    public final int variant;
    public final SlidingPanelLayout layout;

    public LayoutRefresher(SlidingPanelLayout layout, int variant) {
        this.variant = variant;
        this.layout = layout;
    }

    @Override
    public final void run() {
        switch (variant) {
            case 0:
                {
                    SlidingPanelLayout layout = this.layout;
                    // If layoutPending was cleared before this runs, the call does nothing instead
                    // of forcing an extra pass.
                    if (layout.layoutPending) {
                        layout.requestLayout();
                    }
                    return;
                }
            default:
                {
                    SlidingPanelLayout layout = this.layout;
                    if (layout.layoutPending) {
                        layout.requestLayout();
                    }
                    return;
                }
        }
    }
}
