/*
 * A Runnable that does nothing for kinds 0, 1 and 2 and, for any other kind, releases the player
 * through LKMPlayer.releasePlayer when run.
 */
package app.skin;

import sylario.mp3decoder.LKMPlayer;

public final class ArtworkTask implements Runnable {
    public final int kind;

    public ArtworkTask(int kind) {
        this.kind = kind;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
            case 1:
            case 2:
                return;
            default:
                LKMPlayer.releasePlayer();
                return;
        }
    }

    private final void clearPending() {
    }
}
