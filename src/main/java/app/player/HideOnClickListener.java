/*
 * Click listener that calls hide on its OverlayPanel, which fades the backdrop out and slides the
 * header view back down.
 */
package app.player;

import android.view.View;

public final class HideOnClickListener implements View.OnClickListener {
    public final OverlayPanel panel;

    public HideOnClickListener(OverlayPanel overlayPanel) {
        this.panel = overlayPanel;
    }

    public final void onClick(View view) {
        this.panel.hide();
    }
}
