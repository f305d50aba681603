/*
 * Holds the shared state of one player: a pending seek target and its generation counter, the
 * position and length in frames at 44100 per second, play and mute flags, the AudioTrack and an
 * optional Equalizer, plus the factories and callbacks passed in. Seeks are published under lock:
 * the target is written, seekGeneration is bumped, and notifyAll wakes any thread waiting on lock.
 * applyEqualizer stores five band values and, when enabled, applies them to an Equalizer bound to
 * the track's audio session.
 */
package app.modules;

import android.media.AudioTrack;
import android.media.audiofx.Equalizer;
import android.os.Handler;
import android.os.Looper;

import java.util.List;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.ranges.RangesKt;

public final class AudioPlayer {

    public final Function0 cacheFactory;

    public final Function0 decoderFactory;

    public final Function0 sourceFactory;

    /**
     * The last five band values given to applyEqualizer, zero-padded; they are kept even when no
     * Equalizer could be built.
     */
    public float[] eqBands;

    public boolean equalizerEnabled;

    public volatile Equalizer equalizer;

    public final Function1 listener;

    /**
     * Monitor for seek and play-state changes: writers change the fields inside synchronized(lock)
     * and call notifyAll so any thread waiting on it rechecks them.
     */
    public final Object lock;

    public final Function2 actionHandler;

    public volatile AudioSource activeSource;

    public volatile boolean buffering;

    public volatile boolean closed;

    public final Handler handler;

    public volatile boolean muted;

    public volatile boolean ready;

    public volatile long positionFrames;

    /**
     * Bumped on every seek, and by PlayerAdapter.close, so work tagged with an older value can be
     * told apart as outdated.
     */
    public volatile int seekGeneration;

    /**
     * The pending seek frame, or null; while it is set, getSeekPosition and
     * PlayerAdapter.getPosition report it in place of the live position.
     */
    public volatile Long seekTarget;

    public volatile long totalFrames;

    public volatile float volume;

    public volatile AudioTrack track;

    public final boolean useCache;


    public AudioPlayer(long totalFrames, Function0 sourceFactory, long startFrames, Function0 cacheFactory, Function1 listener, Function0 decoderFactory, boolean useCache, Function2 actionHandler) {
        this.totalFrames = totalFrames;
        this.sourceFactory = sourceFactory;
        this.cacheFactory = cacheFactory;
        this.listener = listener;
        this.decoderFactory = decoderFactory;
        this.useCache = useCache;
        this.actionHandler = actionHandler;
        this.lock = new Object();
        this.handler = new Handler(Looper.getMainLooper());
        this.ready = true;
        if (startFrames < 0) startFrames = 0;
        // startFrames is read as milliseconds, turned into frames at 44100 per second, then capped
        // at totalFrames: 2000 gives 88200, and with totalFrames 50000 the result is 50000.
        long clamped = (startFrames * 44100L) / 1000;
        this.positionFrames = clamped <= totalFrames ? clamped : totalFrames;
        // Starts with a pending seek to that frame, so getSeekPosition returns it from the start.
        this.seekTarget = Long.valueOf(positionFrames);
        this.eqBands = new float[5];
    }

    /**
     * ready under the name the stem-mix views use: whether the stems mix is heard (gain 1) or the
     * primary stream plays unchanged (gain 0, the original sound).
     */
    public final boolean getEnabled() {
        return ready;
    }

    public final void setEnabled(boolean enabled) {
        this.ready = enabled;
    }

    /** The frame playback continues from: a pending seek target, else the current position. */
    public final long getSeekPosition() {
        Long target = this.seekTarget;
        return target != null ? target : this.positionFrames;
    }

    /**
     * Moves playback to a frame (AudioController hands a mix over at the engine's position).
     * Like PlayerAdapter.seekTo, the generation bump marks earlier reads as outdated.
     */
    public final void setSeekPosition(long frame) {
        synchronized (this.lock) {
            // The frame is capped at totalFrames before it is published, so a target past the end
            // becomes the last frame.
            this.seekTarget = RangesKt.coerceAtMost(frame, this.totalFrames);
            this.seekGeneration++;
            this.lock.notifyAll();
        }
    }

    /**
     * Synchronized on this rather than lock, so concurrent equalizer updates run one at a time
     * without blocking seeks.
     */
    public final synchronized void applyEqualizer(boolean enabled, List values) {
        Intrinsics.checkNotNullParameter(values, "values");
        boolean hasEffect;

        this.equalizerEnabled = enabled;
        float[] padded = new float[5];
        for (int i = 0; i < 5; i++) {
            // Positions past the list's size become 0, and each element must be a Number: [2,
            // -1.5] gives {2, -1.5, 0, 0, 0}.
            padded[i] = ((Number) (i >= 0 ? (i < values.size() ? values.get(i) : 0.0f) : 0.0f)).floatValue();
        }
        this.eqBands = padded;
        if (enabled) {
            int i2 = 0;
            // hasEffect is true only when enabled and at least one band is nonzero; an all-zero
            // curve leaves the effect switched off even when enabled.
            while (true) {
                if (i2 >= 5) {
                    hasEffect = false;
                    break;
                } else if (padded[i2] != 0.0f) {
                    hasEffect = true;
                    break;
                } else {
                    i2++;
                }
            }
        }
        else {
            hasEffect = false;
        }
        // Disabling releases the native Equalizer and drops the reference, so a later enable
        // builds a new one.
        if (!enabled) {
            Equalizer eq = this.equalizer;
            if (eq != null) {
                eq.release();
            }
            this.equalizer = null;
            return;
        }
        Equalizer eq2 = this.equalizer;
        // Built lazily on the current track's audio session with priority 0; without a track, or
        // if construction throws, eq2 stays null and only eqBands is updated.
        if (eq2 == null) {
            AudioTrack t = this.track;
            if (t != null) {
                try {
                    this.equalizer = new Equalizer(0, t.getAudioSessionId());
                } catch (Throwable unused) {
                }
            }
            eq2 = this.equalizer;
        }
        if (eq2 != null) {
            try {
                short[] range = eq2.getBandLevelRange();
                // Only the bands the device has are set, up to five.
                int count = Math.min(5, eq2.getNumberOfBands());
                int i3 = 0;
                while (i3 < count) {
                    // Values are scaled by 100 and clamped to the device's level range, which
                    // Equalizer reports in millibels: 3.5 becomes 350, and -20 with a range of
                    // -1500..1500 becomes -1500.
                    eq2.setBandLevel((short) i3, (short) RangesKt.coerceIn((int) (this.eqBands[i3] * 100), range[0], range[1]));
                    i3++;
                }
                eq2.setEnabled(hasEffect);
            } catch (RuntimeException ignored) {
            }
        }
    }
}
