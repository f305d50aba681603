/*
 * Forwards the prepared callback that follows prepareAsync in MediaPlayerAudio.openUrl to
 * handlePrepared, only for the player the owner still holds.
 */
package app.playback;

import android.media.MediaPlayer;

public final class MediaPlayerPreparedListener implements MediaPlayer.OnPreparedListener {
    public final MediaPlayerAudio owner;
    public final MediaPlayer player;

    public MediaPlayerPreparedListener(MediaPlayerAudio mediaPlayerAudio, MediaPlayer mediaPlayer) {
        this.owner = mediaPlayerAudio;
        this.player = mediaPlayer;
    }

    @Override // android.media.MediaPlayer.OnPreparedListener
    public final void onPrepared(MediaPlayer mediaPlayer) {
        MediaPlayerAudio mediaPlayerAudio = this.owner;
        if (mediaPlayerAudio.mediaPlayer == this.player) {
            mediaPlayerAudio.handlePrepared();
        }
    }
}
