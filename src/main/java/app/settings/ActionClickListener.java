/*
 * Handles clicks on settings rows by mode: mode 0 opens the modules page over the owner's root
 * view, and any other mode opens the audio settings page, which gets a SettingSwitchListener of
 * kind 5 bound to the same owner.
 */
package app.settings;

import android.view.View;

import app.ui.ModulesPage;

public final class ActionClickListener implements View.OnClickListener {

    public final int mode;
    public final SettingsFragment owner;

    public ActionClickListener(SettingsFragment owner, int mode) {
        this.mode = mode;
        this.owner = owner;
    }

    @Override
    public final void onClick(View view) {
        switch (this.mode) {
            case 0:
                new ModulesPage(this.owner.root).show();
                return;
            default:
                new AudioSettingsPage(this.owner.root, new SettingSwitchListener(this.owner, 5)).show();
                return;
        }
    }
}
