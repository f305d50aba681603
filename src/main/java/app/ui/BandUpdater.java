/*
 * Turns a slider position for one equalizer band into a new effects state. It rebuilds all 19 band
 * gains, replaces only the band at index, and returns the result as a copy of the panel's state
 * without storing it in the panel.
 */
package app.ui;

import app.effects.EqualizerSettings;
import app.effects.NativeEffectsSettings;
import app.welritia.util.LkmpUtils;
import java.util.ArrayList;

public final class BandUpdater implements D0.l_2 {

    public final EffectsPanel state;
    public final int index;

    public BandUpdater(int i, EffectsPanel state) {
        this.state = state;
        this.index = i;
    }

    @Override
    public final Object a(Object obj) {
        final int value = (Integer) obj;
        final NativeEffectsSettings internalState = state.effectState;
        final EqualizerSettings equalizer = internalState.equalizer;
        equalizer.getClass();
        final int bandIndex = index;
        final ArrayList b = new ArrayList(19);
        int i = 0;
        do {
            int b2;
            // The slider position is shifted down by 24; for example, position 30 gives this band
            // a gain of 6.
            if (i == bandIndex) {
                b2 = value - 24;
            } else {
                Object value2;
                // Bands past the end of the stored list read as 0, so a shorter list is padded out
                // to 19 entries.
                if (i < 0 || i >= equalizer.bands.size()) {
                    value2 = 0;
                } else {
                    value2 = equalizer.bands.get(i);
                }
                b2 = ((Number) value2).intValue();
            }
            // Every entry, stored or new, goes through coerceInInt with the bounds -24 and 24.
            b.add(Integer.valueOf(LkmpUtils.coerceInInt(b2, -24, 24)));
        } while (++i < 19);
        return NativeEffectsSettings.copy(internalState, false, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, false, EqualizerSettings.copy(equalizer, false, b, 0, 0, 13), false, 0, 0, 7864319);
    }
}
