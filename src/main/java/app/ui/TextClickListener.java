/*
 * Click handler for an EffectsPanel button that carries a preset name. Mode 0 applies the name as
 * a tone preset and any other mode as a room preset. Each is followed by the panel's usual
 * sequence of refresh flag, applyState(true) and refreshControls().
 */
package app.ui;

import android.view.View;
import app.effects.NativeEffectsSettings;

public final class TextClickListener implements View.OnClickListener {

    public final int mode;
    public final EffectsPanel presenter;
    public final String text;

    public TextClickListener(EffectsPanel presenter, String text, int mode) {
        this.mode = mode;
        this.presenter = presenter;
        this.text = text;
    }

    @Override
    public final void onClick(View v) {
        switch (mode) {
            case 0: {
                final EffectsPanel presenter2 = this.presenter;
                final String text2 = this.text;
                presenter2.pendingRefresh = true;
                // Tone presets apply even while effects are disabled, unlike room presets below.
                presenter2.effectState = presenter2.effectState.withTonePreset(text2);
                presenter2.applyState(true);
                presenter2.refreshControls();
                return;
            }
            default: {
                final EffectsPanel presenter = this.presenter;
                final String text = this.text;
                final NativeEffectsSettings effectState = presenter.effectState;
                // With effects off, the click is ignored: no refresh flag, no applyState and no
                // control redraw.
                if (effectState.enabled) {
                    presenter.pendingRefresh = true;
                    presenter.effectState = effectState.withRoomPreset(text);
                    presenter.applyState(true);
                    presenter.refreshControls();
                }
                return;
            }
        }
    }
}
