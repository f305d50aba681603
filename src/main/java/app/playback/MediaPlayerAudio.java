/*
 * Plays a URL through Android MediaPlayer, with an optional Equalizer attached to the player's
 * audio session. startPlayback creates the player, registers prepared, completion and error
 * listeners bound to that instance, and tries to attach the equalizer. openUrl then sets the data
 * source and prepares asynchronously, rebuilding the player first if a URL was already opened.
 * release2 frees both objects and clears prepared, and the ready flag gates the playing, position,
 * duration and buffered queries.
 */
package app.playback;

import app.layout2.ViewStateHelper;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.MediaPlayer;
import android.media.audiofx.Equalizer;
import android.util.Log;

import java.io.IOException;

public final class MediaPlayerAudio extends StreamPlayer {
    /**
     * Null when creating it failed or after release2; refresh then skips the band levels and the
     * enabled flag.
     */
    public Equalizer equalizer;
    public MediaPlayer mediaPlayer;
    /**
     * True once openUrl has handed a source to the current player; a second openUrl then rebuilds
     * the player, since MediaPlayer does not accept a new data source while prepared.
     */
    public boolean prepared;

    public MediaPlayerAudio(Context context, ViewStateHelper viewStateHelper) {
        super(context, viewStateHelper);
    }

    @Override // app.playback.StreamPlayer
    public final void setLooping(boolean lowered) {
        float f3 = lowered ? 0.5f : 1.0f;
        MediaPlayer mediaPlayer = this.mediaPlayer;
        if (mediaPlayer != null) {
            // The same level goes to both channels.
            mediaPlayer.setVolume(f3, f3);
        }
    }

    @Override // app.playback.StreamPlayer
    public final void refresh() {
        Equalizer equalizer = this.equalizer;
        if (equalizer != null) {
            equalizer.setEnabled(this.equalizerEnabled);
        }
        for(int i=0; i<5; i++) {
            float floatValue = ((Number) this.bands.get(i)).floatValue();
            Equalizer equalizer2 = this.equalizer;
            // Bands past the device's count are skipped. The gain is multiplied by 100, so 3.5
            // becomes 350, and then passed through V0.d_2.q with the device's minimum and maximum
            // band levels.
            if (equalizer2 != null && i >= 0 && i < equalizer2.getNumberOfBands()) {
                short[] bandLevelRange = equalizer2.getBandLevelRange();
                equalizer2.setBandLevel((short) i, (short) V0.d_2.q(((int) (floatValue * 100)), bandLevelRange[0], bandLevelRange[1]));
            }
        }
    }

    @Override // app.playback.StreamPlayer
    public final boolean isPlaybackActive() {
        if (this.ready) {
            MediaPlayer mediaPlayer = this.mediaPlayer;
            return mediaPlayer != null && mediaPlayer.isPlaying();
        }
        return false;
    }

    @Override // app.playback.StreamPlayer
    public final void onStart() {
        MediaPlayer mediaPlayer = this.mediaPlayer;
        if (mediaPlayer != null) {
            mediaPlayer.pause();
        }
    }

    @Override // app.playback.StreamPlayer
    public final void onStop() {
        MediaPlayer mediaPlayer = this.mediaPlayer;
        if (mediaPlayer != null) {
            mediaPlayer.start();
        }
    }

    @Override // app.playback.StreamPlayer
    public final void seekTo2(int seconds) {
        MediaPlayer mediaPlayer = this.mediaPlayer;
        if (mediaPlayer != null) {
            // Seconds are converted to int milliseconds, so 90 gives 90000.
            mediaPlayer.seekTo(seconds * 1000);
        }
    }

    @Override // app.playback.StreamPlayer
    public final boolean canResume() {
        return this.mediaPlayer == null;
    }

    @Override // app.playback.StreamPlayer
    public final void release2() {
        MediaPlayer mediaPlayer = this.mediaPlayer;
        // The field is cleared before release, so listeners bound to the old player fail their
        // identity check.
        this.mediaPlayer = null;
        Equalizer equalizer = this.equalizer;
        if (equalizer != null) {
            equalizer.release();
        }
        this.equalizer = null;
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
        this.prepared = false;
    }

    @Override // app.playback.StreamPlayer
    public final int getPosition2() {
        if (this.ready) {
            MediaPlayer mediaPlayer = this.mediaPlayer;
            int duration = mediaPlayer != null ? mediaPlayer.getDuration() : 0;
            // A negative reading is treated as 0; 90500 ms gives 90.
            if (duration < 0) {
                duration = 0;
            }
            return duration / 1000;
        }
        return 0;
    }

    @Override // app.playback.StreamPlayer
    public final int getDuration2() {
        if (this.ready) {
            MediaPlayer mediaPlayer = this.mediaPlayer;
            int position = mediaPlayer != null ? mediaPlayer.getCurrentPosition() : 0;
            return position / 1000;
        }
        return 0;
    }

    @Override // app.playback.StreamPlayer
    public final long getBufferedPosition() {
        if (!this.ready) {
            return 0L;
        }
        MediaPlayer mediaPlayer = this.mediaPlayer;
        return mediaPlayer != null ? mediaPlayer.getCurrentPosition() : 0;
    }

    @Override // app.playback.StreamPlayer
    public final void startPlayback() {
        final MediaPlayer mediaPlayer = new MediaPlayer();
        mediaPlayer.setAudioAttributes(new AudioAttributes.Builder().setUsage(1).setContentType(2).build());
        this.mediaPlayer = mediaPlayer;
        mediaPlayer.setOnPreparedListener(new MediaPlayerPreparedListener(this, mediaPlayer));
        mediaPlayer.setOnCompletionListener(new MediaPlayerCompletionListener(this, mediaPlayer));
        mediaPlayer.setOnErrorListener(new MediaPlayerErrorListener(this, mediaPlayer));
        // If creating the Equalizer throws, the failure is logged and playback continues with
        // equalizer left null.
        try {
            Equalizer equalizer = new Equalizer(0, mediaPlayer.getAudioSessionId());
            equalizer.setEnabled(true);
            this.equalizer = equalizer;
        } catch (RuntimeException e2) {
            Log.w("MediaPlayerAudioService", "Equalizer unavailable", e2);
        }
    }

    @Override // app.playback.StreamPlayer
    public final void openUrl(String url) throws IOException {
        // An already-used player is released and rebuilt, which also gives it fresh listeners and
        // a new equalizer.
        if (this.prepared) {
            release2();
            startPlayback();
        }
        MediaPlayer mediaPlayer = this.mediaPlayer;
        if (mediaPlayer != null) {
            this.prepared = true;
            // Volume and equalizer settings are reapplied to the current player before its source
            // is set.
            setLooping(this.playing);
            refresh();
            mediaPlayer.setDataSource(url);
            // Preparation finishes in MediaPlayerPreparedListener, which calls handlePrepared.
            mediaPlayer.prepareAsync();
            return;
        }
        throw new IllegalStateException("Required value was null.");
    }
}
