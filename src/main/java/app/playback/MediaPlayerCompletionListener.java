/*
 * Restarts the owning MediaPlayerAudio when its current player finishes playing. Completions from
 * a player the owner has since replaced or released are ignored by the identity check.
 */
package app.playback;

import android.media.MediaPlayer;

public final class MediaPlayerCompletionListener implements MediaPlayer.OnCompletionListener {
    public final MediaPlayerAudio owner;
    public final MediaPlayer player;

    public MediaPlayerCompletionListener(MediaPlayerAudio mediaPlayerAudio, MediaPlayer mediaPlayer) {
        this.owner = mediaPlayerAudio;
        this.player = mediaPlayer;
    }

    @Override // android.media.MediaPlayer.OnCompletionListener
    public final void onCompletion(MediaPlayer mediaPlayer) {
        MediaPlayerAudio mediaPlayerAudio = this.owner;
        if (mediaPlayerAudio.mediaPlayer == this.player) {
            mediaPlayerAudio.restart();
        }
    }
}
