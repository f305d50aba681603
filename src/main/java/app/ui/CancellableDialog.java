/*
 * A dialog whose cancel goes to its owner instead: kind 0 hides a preset panel's sliding sheet,
 * and any other kind closes an add-to-playlist sheet's preview controller.
 */
package app.ui;

import android.app.Dialog;

import app.core.PresetPanel;
import sylario.lkmp.Main;

public final class CancellableDialog extends Dialog {
    public final int kind;
    public final Object owner;

    public CancellableDialog(Object owner, Main main, int kind) {
        super(main, 2131427328);
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final void cancel() {
        switch (this.kind) {
            case 0:
                ((SlidingPanelLayout) ((PresetPanel) this.owner).getSheet()).hide();
                return;
            default:
                ((AddToPlaylistSheet) this.owner).previewController.close();
                return;
        }
    }
}
