/*
 * Resets a panel's vertical offset to zero when the result reports that it did not snap, and
 * leaves the translation unchanged when it did.
 */
package app.startup;

import app.skin.BoolResultCallback;

import android.view.ViewGroup;

import sylario.lkmp.Main;

public final class PanelHideCallback
        implements BoolResultCallback {

    public final Main main;
    public final ViewGroup panel;

    public PanelHideCallback(Main main, ViewGroup panel) {
        this.main = main;
        this.panel = panel;
    }

    @Override
    public final void onResult(boolean snapped) {
        int unused = Main.initMarker;
        if (!snapped) {
            panel.setTranslationY(0.0F);
        }
    }
}
