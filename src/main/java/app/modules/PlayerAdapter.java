package app.modules;

import android.media.AudioTrack;

import app.effects.NativeEffectsSettings;
import app.playback.PlaybackEngine;

import java.io.File;
import java.util.List;

import kotlin.jvm.internal.Intrinsics;
import kotlin.ranges.RangesKt;

public final class PlayerAdapter implements PlaybackEngine {
    public boolean ended;
    public final String url;
    public final File file;
    public final boolean useFile;
    public final AudioPlayer player;

    public PlayerAdapter(String url, File file, boolean z, AudioPlayer player) {
        this.url = url;
        this.file = file;
        this.useFile = z;
        this.player = player;
    }

    /** The track this player plays (url), under the name AudioController compares. */
    public final String getPath() {
        return url;
    }

    /** url is the key of the track it plays, under the names the stem-mix views and the service compare. */
    public final String getTrackKey() {
        return url;
    }

    public final String getTrackId() {
        return url;
    }

    /** The third flag: true for live vocal processing (LiveMixCallback, no stems file), false for a cached stems mix. */
    public final boolean getLive() {
        return useFile;
    }

    /** The stems file it mixes. */
    public final File getStemId() {
        return file;
    }

    /**
     * Whether the mix is heard (AudioPlayer.ready; off plays the original stream unchanged), as the
     * property Kotlin callers read. Not isReady(), which seeks to the start.
     */
    public final boolean getReady() {
        return player.ready;
    }

    /** Starts or resumes playback; the engine interface calls this release(). */
    public final void resume() {
        release();
    }

    @Override // app.playback.PlaybackEngine
    public final void applySettings(NativeEffectsSettings settings) {
        Intrinsics.checkNotNullParameter(settings, "settings");
    }

    @Override // app.playback.PlaybackEngine
    public final void close() {
        AudioSource audioSource;
        AudioPlayer audioPlayer = this.player;
        // Closing and bumping the generation under the lock, then notifyAll, wakes every waiter,
        // so none keeps blocking on the old state.
        synchronized (audioPlayer.lock) {
            audioPlayer.closed = true;
            audioPlayer.seekGeneration++;
            audioPlayer.lock.notifyAll();
        }
        // The source is cancelled outside the lock so a blocked read cannot hold close() up.
        audioSource = audioPlayer.activeSource;
        if (audioSource != null) {
            audioSource.cancel();
        }


        // Pause failures are ignored so close() always finishes.
        try {
            AudioTrack t = audioPlayer.track;
            if (t != null) {
                t.pause();
            }
        } catch (Exception unused) {
        }
    }

    @Override // app.playback.PlaybackEngine
    public final int getAudioSessionId() {
        return (int) (this.player.totalFrames / 44100);
    }

    @Override // app.playback.PlaybackEngine
    public final int getDuration() {
        return (int) (getPosition() / 1000);
    }

    @Override // app.playback.PlaybackEngine
    public final long getPosition() {
        AudioPlayer audioPlayer = this.player;
        // A pending seek target wins over the live position.
        Long l = audioPlayer.seekTarget;
        long posFrames;
        if (l != null) {
            posFrames = l;
        } else {
            long j = audioPlayer.positionFrames;
            AudioTrack audioTrack = audioPlayer.track;
            // The mask reads the playback head as an unsigned 32-bit count. For example, 88200
            // frames gives 1000 × 88200 / 44100 = 2000 ms, capped at the total.
            posFrames = j + ((audioTrack != null ? audioTrack.getPlaybackHeadPosition() : 0) & 0xFFFFFFFFL);
        }
        long totalFrames = audioPlayer.totalFrames;
        return RangesKt.coerceAtMost((1000 * posFrames) / 44100, (1000 * totalFrames) / 44100);
    }

    @Override // app.playback.PlaybackEngine
    public final boolean isPlaying() {
        return this.player.buffering;
    }

    @Override // app.playback.PlaybackEngine
    public final boolean isPrepared() {
        return false;
    }

    @Override // app.playback.PlaybackEngine
    public final void pause() {
        AudioPlayer audioPlayer = this.player;
        synchronized (audioPlayer.lock) {
            audioPlayer.buffering = false;
            audioPlayer.lock.notifyAll();
        }
    }

    @Override // app.playback.PlaybackEngine
    public final boolean isReady() {
        seekTo(0);
        return true;
    }

    @Override // app.playback.PlaybackEngine
    public final void release() {
        AudioPlayer audioPlayer = this.player;
        synchronized (audioPlayer.lock) {
            audioPlayer.buffering = true;
            audioPlayer.lock.notifyAll();
        }
    }

    @Override // app.playback.PlaybackEngine
    public final void seekTo(int positionSec) {
        AudioPlayer audioPlayer = this.player;
        synchronized (audioPlayer.lock) {
            // Seconds become frames, capped at the total. The generation bump marks earlier reads
            // as outdated.
            audioPlayer.seekTarget = RangesKt.coerceAtMost(positionSec * 44100L, audioPlayer.totalFrames);
            audioPlayer.seekGeneration++;
            audioPlayer.lock.notifyAll();
        }
    }

    @Override // app.playback.PlaybackEngine
    public final void setBands(boolean enabled, List bands) {
        Intrinsics.checkNotNullParameter(bands, "bands");
        this.player.applyEqualizer(enabled, bands);
    }

    @Override // app.playback.PlaybackEngine
    public final void setLoudnessEnabled(boolean enabled) {
        AudioTrack audioTrack;
        AudioPlayer audioPlayer = this.player;
        // The flag is stored even with no track; the volume is only set on a live track.
        audioPlayer.muted = enabled;
        float f = 1.0f;
        audioTrack = audioPlayer.track;
        if (audioTrack != null) {
            if (enabled) {
                f = 0.5f;
            }
            audioTrack.setVolume(f);
        }
    }
}
