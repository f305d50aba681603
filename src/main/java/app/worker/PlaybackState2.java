/*
 * Mutable playback flags and times; the no-argument constructor sets lastTimeUs to Long.MIN_VALUE,
 * while the int one leaves it 0.
 */
package app.worker;

public final class PlaybackState2 {

    public boolean isPlaying;
    public boolean isLoading;
    public boolean isReady;
    public long timeUs;
    public long lastTimeUs;

    public PlaybackState2() {
        this.lastTimeUs = Long.MIN_VALUE;
    }

    public PlaybackState2(int i) {
    }
}
