/*
 * Writes the text of a number field into the preferences while the user types. Mode 0 stores the
 * value as "loading_main_self", and any other mode stores it as "loading_main_friends". The value
 * is stored as a decimal string through prefs.Y, and PlayerSettings.loadSettings later parses it
 * back with Integer.parseInt. The before and after callbacks only reach empty hooks.
 */
package app.settings;

import android.text.Editable;
import android.text.TextWatcher;

public final class LoadingCountWatcher implements TextWatcher {

    public final int mode;
    public final SettingsFragment owner;

    public LoadingCountWatcher(SettingsFragment owner, int mode) {
        this.mode = mode;
        this.owner = owner;
    }

    private final void afterTextHook(Editable editable) {
    }

    private final void beforeTextHook(Editable editable) {
    }

    private final void changedTextHook(CharSequence text, int start, int before, int count) {
    }

    private final void changedTextCountHook(CharSequence text, int start, int before, int count) {
    }

    @Override
    public final void afterTextChanged(Editable editable) {
        switch (this.mode) {
            case 0:
                afterTextHook(editable);
                return;
            default:
                afterTextHook(editable);
                return;
        }
    }

    @Override
    public final void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
    }

    @Override
    public final void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
        switch (this.mode) {
            case 0:
                // Empty or null text writes nothing, so clearing the field keeps the last stored
                // count.
                if (charSequence != null && charSequence.toString().length() > 0) {
                    int count;
                    try {
                        count = Integer.parseInt(charSequence.toString());
                    } catch (Exception e) {
                        // Anything parseInt rejects falls back to 2000 and is still stored. Both
                        // "12x" and an out-of-range "99999999999" become "2000".
                        count = 2000;
                    }
                    // Zero and negative counts are never written. Typing "0" or "-5" leaves the
                    // previous value in place, while a parse failure always yields a positive
                    // 2000.
                    if (count > 0) {
                        this.owner.prefs.Y("loading_main_self", String.valueOf(count));
                        return;
                    }
                    return;
                }
                return;
            default:
                // Same rules as mode 0, but the count goes to the friends key.
                if (charSequence != null && charSequence.toString().length() > 0) {
                    int count;
                    try {
                        count = Integer.parseInt(charSequence.toString());
                    } catch (Exception e) {
                        count = 2000;
                    }

                    if (count > 0) {
                        this.owner.prefs.Y("loading_main_friends", String.valueOf(count));
                    }
                }
                return;
        }
    }
}
