package app.settings;

import app.observable.StateListener;
import app.ui.TrackAction;

/**
 * The target type depends on mode. Mode 0 expects a SettingsFragment, and any other mode expects a
 * TrackAction. A wrong pairing throws ClassCastException on the first state change.
 */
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
                SettingsFragment fragment = (SettingsFragment) this.target;
                // Both flags follow the switch, so turning logging off also clears changed and
                // restartNeeded.
                if (enable) {
                    fragment.changed = true;
                    fragment.restartNeeded = true;
                    fragment.prefs.W("enableLogging", true);
                    return;
                } else {
                    fragment.changed = false;
                    fragment.restartNeeded = false;
                    fragment.prefs.W("enableLogging", false);
                    return;
                }
            default:
                // Only the switch-on transition runs the action. Switching off does nothing.
                if (enable) {
                    ((TrackAction) this.target).invoke();
                    return;
                }
                return;
        }
    }
}
