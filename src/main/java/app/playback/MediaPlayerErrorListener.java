/*
 * Handles MediaPlayer errors for the owning MediaPlayerAudio: for the owner's current player it
 * clears ready and pushes state.
 */
package app.playback;

import android.media.MediaPlayer;

public final class MediaPlayerErrorListener implements MediaPlayer.OnErrorListener {
    public final MediaPlayerAudio owner;
    public final MediaPlayer player;

    public MediaPlayerErrorListener(MediaPlayerAudio mediaPlayerAudio, MediaPlayer mediaPlayer) {
        this.owner = mediaPlayerAudio;
        this.player = mediaPlayer;
    }

    @Override // android.media.MediaPlayer.OnErrorListener
    public final boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
        MediaPlayerAudio mediaPlayerAudio = this.owner;
        if (mediaPlayerAudio.mediaPlayer == this.player) {
            mediaPlayerAudio.ready = false;
            mediaPlayerAudio.pushState();
        }
        // Returning true tells MediaPlayer the error was handled, so the completion listener is
        // not also called.
        return true;
    }
}
