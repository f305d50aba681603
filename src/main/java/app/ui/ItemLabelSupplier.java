/*
 * Supplies values for one item, chosen by kind. Kind 0 gives an equalizer band's slider position,
 * kind 1 its label text, and any other kind tests a FriendPlaylistView against the request
 * numbered index.
 */
package app.ui;

import app.effects.EqualizerSettings;
import app.player.SlideWindow;
import java.util.List;

public final class ItemLabelSupplier implements D0.a_2 {

    public final int kind;
    public final int index;
    public final SlideWindow owner;

    public ItemLabelSupplier(int index, EffectsPanel owner) {
        // The two-argument constructor always builds the band-label kind for an EffectsPanel.
        kind = 1;
        this.index = index;
        this.owner = owner;
    }

    @Override
    public final Object b() {
        switch (kind) {
            case 0:
                // Adds 24 to undo the shift BandUpdater applies, so a gain of -24 maps to slider
                // position 0.
                return ((Number) ((EffectsPanel) owner).effectState.equalizer.bands.get(this.index)).intValue() + 24;
            case 1: {
                List labels = EqualizerSettings.bandLabels;
                int index = this.index;
                return (String) labels.get(index) + " · " + EffectsPanel.formatGain(((Number) ((EffectsPanel) owner).effectState.equalizer.bands.get(index)).intValue());
            }
            default: {
                FriendPlaylistView friends = (FriendPlaylistView) owner;
                // Returns true only when the view is not closing and its current requestId equals
                // index.
                return !friends.isClosing && friends.requestId == this.index;
            }
        }
    }

    public ItemLabelSupplier(SlideWindow presenter, int bandIndex, int kind) {
        this.kind = kind;
        owner = presenter;
        index = bandIndex;
    }
}
