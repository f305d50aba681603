package app.ui;

import app.album.AudioTrack2;
import app.observable.Subscriber;

/**
 * Refreshes the controls of an {@link EffectsPanel} when the observed value changes.
 */
public final class ResultCallback implements Subscriber {
    public final int      kind;
    public final EffectsPanel panel;

    /** @param kind 0 = value is an audio track, otherwise a boolean */
    public ResultCallback(int kind, EffectsPanel panel) {
        this.kind  = kind;
        this.panel = panel;
    }

    /**
     * Both kinds only refresh the panel, and the cast value is unused. A value of the wrong type
     * throws ClassCastException, and a null Boolean throws NullPointerException.
     */
    @Override
    public final void accept(Object obj) {
        switch (kind) {
            case 0: {
                AudioTrack2 track = (AudioTrack2) obj;
                panel.refreshControls();
                return;
            }
            default: {
                boolean completed = ((Boolean) obj).booleanValue();
                panel.refreshControls();
                return;
            }
        }
    }
}
