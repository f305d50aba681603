/*
 * Queued player callback that holds one position jump, with its reason and the old and new
 * positions. When invoked on a PlayerListener, it reports them through onPositionDiscontinuity.
 */
package app.worker;

import app.util.ListenerEvent;

import com.google.android.exoplayer2.Player;

public final class PositionChangeEvent implements ListenerEvent {
    public final int reason;

    public final Player.PositionInfo oldPosition, newPosition;

    public PositionChangeEvent(int reason, Player.PositionInfo oldPosition, Player.PositionInfo newPosition) {
        this.reason = reason;
        this.oldPosition = oldPosition;
        this.newPosition = newPosition;
    }

    @Override
    public final void invoke(final Object obj) {
        PlayerListener listener = (PlayerListener) obj;
        // Throws on a null receiver before anything is read or called.
        listener.getClass();
        Player.PositionInfo oldPosition = this.oldPosition, newPosition = this.newPosition;
        listener.onPositionDiscontinuity(reason, oldPosition, newPosition);
    }
}
