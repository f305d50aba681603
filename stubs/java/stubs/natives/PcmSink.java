package stubs.natives;

import android.os.SystemClock;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Stands in for the native PCM output of the player library (LKMPlayer beginPcm, writePcm,
 * drainPcm, pausePcm, endPcm, setOutputDucked): a plain output device with a 250 ms queue that
 * plays its frames out in real time by SystemClock.uptimeMillis() while it is not paused (under
 * Robolectric that clock moves when the test moves it). It counts the frames it accepts and keeps
 * the last 128 frames written, from which the visualiser values (getFFTValue, readVisualLevels)
 * are computed.
 */
public final class PcmSink {
    private PcmSink() {
    }

    private static final Object lock = new Object();
    private static final int WINDOW = 128;

    private static boolean open;
    private static boolean paused;
    private static boolean ducked;
    private static int sampleRate;
    private static int channels;
    private static long written;
    private static long playedBase;
    private static long clockBase;
    private static long totalFrames;
    private static final float[] window = new float[WINDOW];
    private static int windowAt;

    static void reset() {
        synchronized (lock) {
            open = false;
            paused = false;
            ducked = false;
            sampleRate = 0;
            channels = 0;
            written = 0;
            playedBase = 0;
            totalFrames = 0;
            java.util.Arrays.fill(window, 0f);
        }
    }

    private static long played(long now) {
        long played = playedBase + (paused ? 0 : (now - clockBase) * sampleRate / 1000L);
        return Math.min(written, played);
    }

    private static void fold(long now) {
        playedBase = played(now);
        clockBase = now;
    }

    /** Opens the output for 16-bit interleaved PCM; false for a format a device would refuse. */
    static boolean begin(int rate, int channelCount) {
        if (rate < 8000 || rate > 192000 || channelCount < 1 || channelCount > 8) {
            return false;
        }
        synchronized (lock) {
            open = true;
            paused = false;
            sampleRate = rate;
            channels = channelCount;
            written = 0;
            playedBase = 0;
            clockBase = SystemClock.uptimeMillis();
            java.util.Arrays.fill(window, 0f);
            return true;
        }
    }

    /**
     * PcmPlayer passes (buffer, byte offset, byte count) and takes the result as bytes accepted:
     * whole frames up to the free room of the queue, 0 when it is full, -1 when no output is open.
     */
    static int write(ByteBuffer buffer, int offset, int size) {
        synchronized (lock) {
            if (!open || buffer == null || size < 0 || offset < 0) {
                return -1;
            }
            int frameSize = channels * 2;
            if (size < frameSize) {
                // A trailing part of a frame is taken as is, so the caller's loop ends.
                return size;
            }
            long now = SystemClock.uptimeMillis();
            fold(now);
            long capacity = Math.max(1, sampleRate / 4);
            long free = capacity - (written - playedBase);
            if (free <= 0) {
                return 0;
            }
            int frames = (int) Math.min(free, size / frameSize);
            ByteBuffer data = buffer.duplicate().order(ByteOrder.nativeOrder());
            int first = Math.max(0, frames - WINDOW);
            for (int frame = first; frame < frames; frame++) {
                int at = offset + frame * frameSize;
                float sum = 0f;
                for (int channel = 0; channel < channels; channel++) {
                    sum += data.getShort(at + channel * 2) / 32768f;
                }
                window[windowAt] = sum / channels;
                windowAt = (windowAt + 1) % WINDOW;
            }
            written += frames;
            totalFrames += frames;
            return frames * frameSize;
        }
    }

    /** Frames still queued (positive), 0 once all have played out, -1 when no output is open. */
    static int drain() {
        synchronized (lock) {
            if (!open) {
                return -1;
            }
            return (int) (written - played(SystemClock.uptimeMillis()));
        }
    }

    static void pause(boolean pause) {
        synchronized (lock) {
            if (open) {
                fold(SystemClock.uptimeMillis());
            }
            paused = pause;
        }
    }

    static void end() {
        synchronized (lock) {
            open = false;
        }
    }

    static void setDucked(boolean duck) {
        synchronized (lock) {
            ducked = duck;
        }
    }

    /** Frames accepted since the stand-in started (or was reset), over all PCM sessions. */
    public static long totalFrames() {
        synchronized (lock) {
            return totalFrames;
        }
    }

    public static boolean isOpen() {
        synchronized (lock) {
            return open;
        }
    }

    public static boolean isPaused() {
        synchronized (lock) {
            return paused;
        }
    }

    public static boolean isDucked() {
        synchronized (lock) {
            return ducked;
        }
    }

    /**
     * Magnitudes 0..1 of the 64 bins of a 128-point DFT (Hann window) over the last frames
     * written, bin k at k * sampleRate / 128 Hz; all zero while no output is open and playing.
     */
    static void spectrum(float[] out) {
        float[] samples = new float[WINDOW];
        synchronized (lock) {
            if (!open || paused) {
                java.util.Arrays.fill(out, 0f);
                return;
            }
            for (int i = 0; i < WINDOW; i++) {
                samples[i] = window[(windowAt + i) % WINDOW];
            }
        }
        int bins = Math.min(out.length, WINDOW / 2);
        for (int k = 0; k < bins; k++) {
            double re = 0;
            double im = 0;
            for (int n = 0; n < WINDOW; n++) {
                double hann = 0.5 - 0.5 * Math.cos(2 * Math.PI * n / (WINDOW - 1));
                double angle = 2 * Math.PI * (k + 1) * n / WINDOW;
                re += samples[n] * hann * Math.cos(angle);
                im -= samples[n] * hann * Math.sin(angle);
            }
            // A full-scale sine on a bin gives about 1 (the Hann window's sum is WINDOW / 2).
            out[k] = (float) Math.min(1.0, Math.hypot(re, im) * 4 / WINDOW);
        }
        for (int k = bins; k < out.length; k++) {
            out[k] = 0f;
        }
    }

    /**
     * Bass (bins 1-3) in the low byte, mids (bins 4-23) in the next, treble (bins 24-64) from bit 16
     * up, each the RMS of its bins scaled to 0..255, as VortexScene and FunnelRenderThread unpack it.
     */
    static int levels() {
        float[] bins = new float[WINDOW / 2];
        spectrum(bins);
        return band(bins, 0, 3) | (band(bins, 3, 23) << 8) | (band(bins, 23, 64) << 16);
    }

    private static int band(float[] bins, int from, int to) {
        double sum = 0;
        for (int k = from; k < to; k++) {
            sum += bins[k] * bins[k];
        }
        return (int) Math.min(255, Math.round(Math.sqrt(sum / (to - from)) * 255));
    }
}
