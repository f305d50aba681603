/*
 * Mirrors the audio permission switch into the "PERM_AUDIO" preference. Turning it on also marks
 * the owner as changed. Turning it off forces the switch back to unchecked and stores false, but
 * does not set the changed flag.
 */
package app.settings;

import app.observable.StateListener;
import sylario.lkmp.skinner.Switch;

public final class PermissionSwitchListener implements StateListener {

    public final SettingsFragment owner;
    public final Switch permSwitch;

    public PermissionSwitchListener(SettingsFragment owner, Switch permSwitch) {
        this.owner = owner;
        this.permSwitch = permSwitch;
    }

    @Override
    public final void onStateChanged(boolean enabled) {
        if (enabled) {
            this.owner.changed = true;
            this.owner.prefs.W("PERM_AUDIO", true);
        } else {
            this.permSwitch.setChecked(false);
            this.owner.prefs.W("PERM_AUDIO", false);
        }
    }
}
