package app.worker;

import app.util.ListenerEvent;

/**
 * Captures a position discontinuity so it can be dispatched later. Every listener receives the
 * same old and new position objects.
 */
public final class PositionChangeEvent implements ListenerEvent {
    public final int reason;

    public final PlaybackPosition oldPosition, newPosition;

    public PositionChangeEvent(int reason, PlaybackPosition oldPosition, PlaybackPosition newPosition) {
        this.reason = reason;
        this.oldPosition = oldPosition;
        this.newPosition = newPosition;
    }

    @Override
    public final void invoke(final Object obj) {
        PlayerListener listener = (PlayerListener) obj;
        // Throws NullPointerException on a null receiver before anything is dispatched.
        listener.getClass();
        PlaybackPosition oldPosition = this.oldPosition, newPosition = this.newPosition;
        listener.onPositionDiscontinuity(reason, oldPosition, newPosition);
    }
}
