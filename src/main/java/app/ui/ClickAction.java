/*
 * Click handler whose action depends on kind. Kind 0 switches a MessagePopup to the message at
 * position, kind 1 selects that item in a CookieBuilder, and any other kind sets the equalizer of
 * an EffectsPanel from position.
 */
package app.ui;

import android.view.View;

import app.effects.EqualizerSettings;
import app.effects.NativeEffectsSettings;
import dialogs.CookieBuilder;

public final class ClickAction implements View.OnClickListener {
    public final int kind;
    public final Object target;
    public final int position;

    /**
     * Arguments arrive in the order position, kind, target, which differs from the field order.
     */
    public ClickAction(int pos, int type, Object obj) {
        this.kind = type;
        this.target = obj;
        this.position = pos;
    }

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 0:
                ((MessagePopup)this.target).showMessage(this.position);
                break;
            case 1:
                ((CookieBuilder)this.target).selectItem(this.position, true);
                break;
            default:
                EffectsPanel effectsPanel = (EffectsPanel)this.target;
                NativeEffectsSettings nativeEffectsSettings = effectsPanel.effectState;
                // When the effects state is disabled, the click changes nothing.
                if (nativeEffectsSettings.enabled) {
                    effectsPanel.pendingRefresh = true;
                    EqualizerSettings equalizerSettings = nativeEffectsSettings.equalizer;
                    int n = this.position;
                    // The equalizer settings are replaced by a copy built with position n, and
                    // then the whole settings object is replaced. pendingRefresh is set before
                    // applyState and refreshControls run.
                    equalizerSettings = EqualizerSettings.copy(equalizerSettings, false, null, 0, n, 7);
                    effectsPanel.effectState = NativeEffectsSettings.copy(nativeEffectsSettings, false, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, false, equalizerSettings, false, 0, 0, 7864319);
                    effectsPanel.applyState(true);
                    effectsPanel.refreshControls();
                    break;
                }
                break;
        }
    }
}
