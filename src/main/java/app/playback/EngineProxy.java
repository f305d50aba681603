/*
 * Sits between the playback service and whichever PlaybackEngine is attached, plus an optional
 * PlayerAdapter mixer. The last effects settings, loudness flag and band list are cached in
 * fields. attachEngine and attachMixer replay them onto a newly attached player, and each setter
 * forwards to whatever is attached now. Queries answer 0 or false while no engine is attached, and
 * other calls are dropped then. Seeking, closing and attaching an engine each release the mixer
 * first.
 */
package app.playback;

import app.effects.NativeEffectsSettings;
import app.modules.AudioPlayer;
import app.modules.PlayerAdapter;
import app.worker.TaskRunner;

import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

public final class EngineProxy implements PlaybackEngine {
    /**
     * The attached engine: null before the first attachEngine, after close, and after a failed
     * attach.
     */
    public PlaybackEngine engine;
    /**
     * Optional second output. It gets loudness and band changes as they happen, but applySettings
     * only when attachMixer replays it. Owned here and closed by releaseMixer.
     */
    public PlayerAdapter mixer;
    /**
     * Last value given to applySettings, replayed on attach; null until the first call.
     */
    public NativeEffectsSettings settings;
    public boolean loudnessEnabled;
    public boolean bandsEnabled;
    /**
     * Copy taken by setBands. It is null until setBands runs and is passed as it is to newly
     * attached players.
     */
    public List bands;

    @Override
    public final void applySettings(NativeEffectsSettings s) {
        Intrinsics.checkNotNullParameter(s, "settings");
        this.settings = s;
        PlaybackEngine playbackEngine = this.engine;
        if (playbackEngine != null) {
            playbackEngine.applySettings(s);
        }
    }

    @Override
    public final void close() {
        releaseMixer();
        PlaybackEngine playbackEngine = this.engine;
        // The field is cleared before close is called, so the proxy is already detached even if
        // the engine's close throws.
        this.engine = null;
        if (playbackEngine != null) {
            playbackEngine.close();
        }
    }

    @Override
    public final int getAudioSessionId() {
        PlaybackEngine playbackEngine = this.engine;
        if (playbackEngine != null) {
            return playbackEngine.getAudioSessionId();
        }
        return 0;
    }

    @Override
    public final int getDuration() {
        PlaybackEngine playbackEngine = this.engine;
        if (playbackEngine != null) {
            return playbackEngine.getDuration();
        }
        return 0;
    }

    @Override
    public final long getPosition() {
        PlaybackEngine playbackEngine = this.engine;
        if (playbackEngine != null) {
            return playbackEngine.getPosition();
        }
        return 0;
    }

    @Override
    public final boolean isPlaying() {
        PlaybackEngine playbackEngine = this.engine;
        return playbackEngine != null && playbackEngine.isPlaying();
    }

    @Override
    public final boolean isPrepared() {
        PlaybackEngine playbackEngine = this.engine;
        return playbackEngine != null && playbackEngine.isPrepared();
    }

    @Override
    public final boolean isReady() {
        PlaybackEngine playbackEngine = this.engine;
        return playbackEngine != null && playbackEngine.isReady();
    }

    @Override
    public final void pause() {
        PlaybackEngine playbackEngine = this.engine;
        if (playbackEngine != null) {
            playbackEngine.pause();
        }
    }

    @Override
    public final void release() {
        // Unlike close, release leaves the engine attached, so later calls still reach it.
        PlaybackEngine playbackEngine = this.engine;
        if (playbackEngine != null) {
            playbackEngine.release();
        }
    }

    @Override
    public final void seekTo(int position) {
        // A seek drops the mixer: the adapter is closed before the engine moves.
        releaseMixer();
        PlaybackEngine playbackEngine = this.engine;
        if (playbackEngine != null) {
            playbackEngine.seekTo(position);
        }
    }

    @Override
    public final void setBands(boolean enabled, List bands) {
        Intrinsics.checkNotNullParameter(bands, "bands");
        this.bandsEnabled = enabled;
        // toList copies the caller's list, so later edits to it reach neither the cached bands nor
        // the players; engine and mixer get the same copy.
        List list = CollectionsKt.toList(bands);
        this.bands = list;
        PlaybackEngine playbackEngine = this.engine;
        if (playbackEngine != null) {
            playbackEngine.setBands(enabled, list);
        }
        PlayerAdapter playerAdapter = this.mixer;
        if (playerAdapter != null) {
            playerAdapter.setBands(enabled, this.bands);
        }
    }

    @Override
    public final void setLoudnessEnabled(boolean enabled) {
        this.loudnessEnabled = enabled;
        PlaybackEngine playbackEngine = this.engine;
        if (playbackEngine != null) {
            playbackEngine.setLoudnessEnabled(enabled);
        }
        PlayerAdapter playerAdapter = this.mixer;
        if (playerAdapter != null) {
            playerAdapter.setLoudnessEnabled(enabled);
        }
    }

    /**
     * Clears the field before closing the adapter; with no mixer attached it does nothing.
     */
    public final void releaseMixer() {
        PlayerAdapter playerAdapter = this.mixer;
        this.mixer = null;
        if (playerAdapter != null) {
            playerAdapter.close();
        }
    }

    /** setBands under the names the service and its receivers use. */
    public final void setEqualizer(boolean enabled, List bands) {
        setBands(enabled, bands);
    }

    public final void update(boolean enabled, List bands) {
        setBands(enabled, bands);
    }

    /** applySettings under the name the service uses. */
    public final void applyEffects(NativeEffectsSettings s) {
        applySettings(s);
    }

    /** isEngine under the name ViewStateHelper uses: whether engine is the attached one. */
    public final boolean isApplicable(PlaybackEngine engine) {
        return isEngine(engine);
    }

    /** isPlaying under the name the service uses. */
    public final boolean isActive() {
        return isPlaying();
    }

    /** attachEngine under the name the service uses. */
    public final void setPlayer(StreamPlayer streamPlayer) {
        attachEngine(streamPlayer);
    }

    /**
     * Identity test, so an equal but distinct engine counts as not attached.
     */
    public final boolean isEngine(PlaybackEngine engine) {
        Intrinsics.checkNotNullParameter(engine, "engine");
        return this.engine == engine;
    }

    public final void attachEngine(StreamPlayer streamPlayer) {
        Intrinsics.checkNotNullParameter(streamPlayer, "engine");
        // The mixer is dropped even when the same engine is attached again; that early return also
        // skips replaying the cached state.
        releaseMixer();
        if (this.engine == streamPlayer) {
            return;
        }
        // Closes and detaches the previous engine; the mixer is already gone.
        close();
        this.engine = streamPlayer;
        try {
            // Replays the cached state in this order. settings and bands are still null here if
            // their setters were never called.
            streamPlayer.applySettings(this.settings);
            streamPlayer.resumeIfAllowed();
            streamPlayer.setLoudnessEnabled(this.loudnessEnabled);
            streamPlayer.setBands(this.bandsEnabled, this.bands);
        } catch (Exception e) {
            // On failure the new engine is closed and detached before the exception propagates, so
            // no engine stays attached.
            close();
            throw e;
        }
    }

    public final void attachMixer(PlayerAdapter playerAdapter) {
        // Attaching the same adapter again keeps it open and only replays the cached state.
        if (this.mixer != playerAdapter) {
            releaseMixer();
        }
        this.mixer = playerAdapter;
        try {
            playerAdapter.applySettings(this.settings);
            playerAdapter.setLoudnessEnabled(this.loudnessEnabled);
            playerAdapter.setBands(this.bandsEnabled, this.bands);
            if (!playerAdapter.ended) {
                playerAdapter.ended = true;
                AudioPlayer audioPlayer = playerAdapter.player;
                // Mixing runs on its own thread, started once per adapter
                new Thread(new TaskRunner(23, audioPlayer), "stem-mixer").start();
            }
        } catch (Exception e) {
            // A failed attach closes and detaches the adapter, then rethrows.
            releaseMixer();
            throw e;
        }
    }
}
