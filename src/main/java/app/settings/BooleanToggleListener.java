/*
 * Reacts to a switch's on/off change in one of two ways, picked by mode at construction. Mode 0
 * treats target as the SettingsFragment and stores the new state under "enableLogging". Any other
 * mode treats target as a TrackAction and runs it only when the switch turns on.
 */
package app.settings;

import app.observable.StateListener;
import app.ui.TrackAction;

public final class BooleanToggleListener implements StateListener {

    public final int mode;
    public final Object target;

    public BooleanToggleListener(final int mode, final Object target) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public final void onStateChanged(boolean enable) {
        switch (this.mode) {
            case 0:
                // The cast expects mode 0 to have been built with a SettingsFragment; any other
                // target throws ClassCastException here.
                SettingsFragment fragment = (SettingsFragment) this.target;
                // Granted or denied, the settings stay marked changed and needing a restart.
                if (enable) {
                    fragment.changed = true;
                    fragment.restartNeeded = true;
                    fragment.prefs.W("enableLogging", true);
                    return;
                } else {
                    fragment.changed = true;
                    fragment.restartNeeded = true;
                    fragment.prefs.W("enableLogging", false);
                    return;
                }
            // A change to off is ignored, so the action runs only on the transition to on.
            default:
                if (enable) {
                    ((TrackAction) this.target).invoke();
                    return;
                }
                return;
        }
    }
}
