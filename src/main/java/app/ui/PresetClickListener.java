/*
 * One click handler class for the buttons of the effects panel, picked by mode. Every
 * state-changing mode follows the same order: set pendingRefresh, replace effectState with a new
 * NativeEffectsSettings, push it with applyState(true), then redraw with refreshControls(). Modes
 * 5 and up act only while effects are enabled. Reset (1) and the master switch (2) work at any
 * time. The preset modes save through an input dialog (3) or delete from the preset store (4).
 */
package app.ui;

import android.view.View;
import app.effects.EqualizerSettings;
import app.effects.NativeEffectsSettings;
import app.effects.PresetEntry;
import app.welritia.util.MediaUtils;

public final class PresetClickListener implements View.OnClickListener {

    public final int mode;
    public final EffectsPanel presenter;

    public PresetClickListener(int mode, EffectsPanel presenter) {
        this.mode = mode;
        this.presenter = presenter;
    }

    @Override
    public final void onClick(View v) {
        switch (mode) {
            case 0:
                this.presenter.closeSelf();
                return;
            case 1: {
                final EffectsPanel presenter = this.presenter;
                presenter.pendingRefresh = true;
                // Replaces the whole state with a freshly constructed object, so every earlier
                // setting, the equalizer included, is dropped.
                presenter.effectState = new NativeEffectsSettings(false, 0, 0, 0, 0, null, 8388607);
                presenter.applyState(true);
                presenter.refreshControls();
                return;
            }
            case 2: {
                final EffectsPanel presenter = this.presenter;
                presenter.pendingRefresh = true;
                final NativeEffectsSettings effectState = presenter.effectState;
                // Passes the inverted enabled flag to copy, with the current state as the base.
                presenter.effectState = NativeEffectsSettings.copy(effectState, !effectState.enabled, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, false, null, false, 0, 0, 8388606);
                presenter.applyState(true);
                presenter.refreshControls();
                return;
            }
            case 3: {
                final EffectsPanel presenter = this.presenter;
                final NativeEffectsSettings effectState = presenter.effectState;
                // Captures the state object that is current at the click and hands it to the
                // dialog's callback together with the panel.
                final ActionLambda callback = new ActionLambda(presenter, effectState, 5);
                MediaUtils.showInputDialog(presenter.getMain(), "Сохранить пресет", "", callback);
                return;
            }
            case 4: {
                final EffectsPanel presenter = this.presenter;
                // Looks up the preset selected by presetKey; when there is none, the click does
                // nothing.
                PresetEntry preset = presenter.presetStore.presets.find(presenter.presetKey);
                if (preset != null) {
                    // Read-only presets cannot be removed.
                    if (preset.builtIn) {
                        preset = null;
                    }
                    if (preset != null) {
                        final PresetChange callback = new PresetChange(preset, 2);
                        // Edits the store with PresetChange kind 2, then redraws the preset list
                        // so the removed entry goes away.
                        presenter.presetStore.edit(callback);
                        presenter.refreshPresets();
                    }
                }
                return;
            }
            case 5: {
                final EffectsPanel presenter = this.presenter;
                final NativeEffectsSettings effectState = presenter.effectState;
                // Effect toggles are ignored while the master switch is off, which leaves the
                // state and the controls untouched.
                if (effectState.enabled) {
                    presenter.pendingRefresh = true;
                    // Passes the inverted reverbFreeze flag to copy.
                    presenter.effectState = NativeEffectsSettings.copy(effectState, false, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, !effectState.reverbFreeze, null, false, 0, 0, 8126463);
                    presenter.applyState(true);
                    presenter.refreshControls();
                }
                return;
            }
            case 6: {
                final EffectsPanel presenter = this.presenter;
                final NativeEffectsSettings effectState = presenter.effectState;
                if (effectState.enabled) {
                    presenter.pendingRefresh = true;
                    // Passes the inverted limiterEnabled flag to copy.
                    presenter.effectState = NativeEffectsSettings.copy(effectState, false, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, false, null, !effectState.limiterEnabled, 0, 0, 7340031);
                    presenter.applyState(true);
                    presenter.refreshControls();
                }
                return;
            }
            case 7: {
                final EffectsPanel presenter = this.presenter;
                final NativeEffectsSettings effectState = presenter.effectState;
                if (effectState.enabled) {
                    presenter.pendingRefresh = true;
                    // Unlike mode 6, this does not toggle. Each click passes limiter true together
                    // with the fixed values -2 and 80.
                    presenter.effectState = NativeEffectsSettings.copy(effectState, false, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, false, null, true, -2, 80, 1048575);
                    presenter.applyState(true);
                    presenter.refreshControls();
                }
                return;
            }
            case 8: {
                final EffectsPanel presenter = this.presenter;
                final NativeEffectsSettings effectState = presenter.effectState;
                if (effectState.enabled) {
                    presenter.pendingRefresh = true;
                    final EqualizerSettings equalizer = effectState.equalizer;
                    // Builds a new EqualizerSettings from the current one with its enabled flag
                    // inverted, then wraps it in a new effects state.
                    presenter.effectState = NativeEffectsSettings.copy(effectState, false, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, false, EqualizerSettings.copy(equalizer, !equalizer.enabled, null, 0, 0, 14), false, 0, 0, 7864319);
                    presenter.applyState(true);
                    presenter.refreshControls();
                }
                return;
            }
            default: {
                final EffectsPanel presenter = this.presenter;
                final NativeEffectsSettings effectState = presenter.effectState;
                if (effectState.enabled) {
                    presenter.pendingRefresh = true;
                    // A newly constructed EqualizerSettings replaces the current equalizer,
                    // dropping its band gains and preamp.
                    presenter.effectState = NativeEffectsSettings.copy(effectState, false, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, false, new EqualizerSettings(), false, 0, 0, 7864319);
                    presenter.applyState(true);
                    presenter.refreshControls();
                }
                return;
            }
        }
    }
}
