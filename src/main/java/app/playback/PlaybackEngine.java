/*
 * Contract for a player the proxy can attach: effect settings, loudness and bands, transport,
 * position and state queries, and two teardown paths, close and release.
 */
package app.playback;

import app.effects.NativeEffectsSettings;

import java.util.List;

public interface PlaybackEngine {
    void applySettings(NativeEffectsSettings nativeEffectsSettings);

    void close();

    int getAudioSessionId();

    int getDuration();

    long getPosition();

    boolean isPlaying();

    boolean isPrepared();

    boolean isReady();

    void pause();

    void release();

    void seekTo(int position);

    void setBands(boolean enabled, List bands);

    void setLoudnessEnabled(boolean enabled);
}
