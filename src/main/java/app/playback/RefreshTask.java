/*
 * Sends a fixed boolean to a PlaybackFlagListener when run. Kind 0 sends true, while kinds 1, 2, 3
 * and any other value all send false, so only the split between 0 and the rest reaches the
 * listener.
 */
package app.playback;

public final class RefreshTask implements Runnable {
    public final int kind;
    public final PlaybackFlagListener target;

    public RefreshTask(final PlaybackFlagListener playbackFlagListener, final int value) {
        this.kind = value;
        this.target = playbackFlagListener;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                this.target.onFlagChanged(true);
                break;

            case 1:
                this.target.onFlagChanged(false);
                break;

            case 2:
                this.target.onFlagChanged(false);
                break;

            case 3:
                this.target.onFlagChanged(false);
                break;

            default:
                this.target.onFlagChanged(false);
                break;
        }
    }
}
