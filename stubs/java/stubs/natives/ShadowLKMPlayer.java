package stubs.natives;

import android.os.SystemClock;

import org.robolectric.annotation.ClassName;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

import java.io.File;
import java.lang.reflect.Method;
import java.net.URI;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.Executor;

/**
 * Stands in for the native player library behind sylario.mp3decoder.LKMPlayer (a device library
 * that is not here), as a plain player:
 * <ul>
 * <li>PlayMp3(url, requestId) loads the source through the project's own loader
 * (PLoader.loadingChunks: ChunkLoadTask, makeHttpsPartsRequest / makeFilePartsRequest), whose parts
 * come back through PLoader.onSuccessLoadPart (ShadowPLoader); it counts the MPEG audio frames for
 * the duration. PlayM3U8(url, requestId) reads the playlist (PLoader.makeHttpsRequest, or the file)
 * and sums its #EXTINF durations, following the first variant of a master playlist; segments are
 * not fetched.</li>
 * <li>Callback protocol (PlayerCallback.onChangeState(event, requestId), CallbackAdapter and
 * HlsRetryTask): 0 when the first data (or the playlist) is in, 1 when the HLS playlist cannot be
 * loaded, 3 when playback reaches the end, 4 when an MP3 source cannot be loaded.</li>
 * <li>Starting a source sets playWhenReady; the position (ms) runs with SystemClock.uptimeMillis()
 * while the player is initialised, ready, playWhenReady and not at the end, and is kept within the
 * duration. The end is noticed by PLoader.sync (the one-second SyncTask started by initMP3Player).
 * seekTo takes ms; release drops the source and the callback.</li>
 * <li>The PCM output (beginPcm...endPcm, setOutputDucked) is PcmSink; getFFTValue and
 * readVisualLevels are computed from what PcmSink plays (zeros for the MP3 and HLS paths, whose
 * audio the stand-in does not decode). Equalizer and effect settings are kept and readable.</li>
 * <li>stripTs / unpackHlsSegment unpack an HLS segment in place (HlsSegments).</li>
 * </ul>
 */
@Implements(className = "sylario.mp3decoder.LKMPlayer", isInAndroidSdk = false)
public class ShadowLKMPlayer {
    static final int PART_SIZE = 65536;
    /** Load type of a full part; the loaders report the last part as 6 and a failure as 4. */
    static final int PART_TYPE = 5;

    private static final Object lock = new Object();

    private static boolean initialized;
    private static int streamType;
    private static int outputSampleRate;
    private static float burstMs;
    private static Object callback;

    private static String url;
    private static int requestId;
    private static boolean hls;
    private static int loadId;
    private static boolean playWhenReady;
    private static boolean ready;
    private static boolean complete;
    private static boolean ended;
    private static long basePositionMs;
    private static long baseClockMs;
    private static long durationMs;
    private static long sourceBytes;
    private static Mp3Frames.Counter counter = new Mp3Frames.Counter();

    private static boolean eqAllowed = true;
    private static boolean eqEnabled;
    private static final int[] eqBands = new int[5];
    private static int[] nativeEqualizer = new int[5];
    private static int[] nativeEffects = new int[7];
    private static boolean visualLevels;

    @Resetter
    public static void reset() {
        synchronized (lock) {
            initialized = false;
            callback = null;
            clearSource();
            playWhenReady = false;
            eqAllowed = true;
            eqEnabled = false;
            java.util.Arrays.fill(eqBands, 0);
            nativeEqualizer = new int[5];
            nativeEffects = new int[7];
            visualLevels = false;
        }
        PcmSink.reset();
    }

    private static void clearSource() {
        loadId++;
        url = null;
        requestId = 0;
        hls = false;
        ready = false;
        complete = false;
        ended = false;
        basePositionMs = 0;
        baseClockMs = SystemClock.uptimeMillis();
        durationMs = 0;
        sourceBytes = -1;
        counter = new Mp3Frames.Counter();
    }

    private static boolean running() {
        return initialized && ready && playWhenReady && !ended;
    }

    private static long position(long now) {
        long position = basePositionMs + (running() ? now - baseClockMs : 0);
        return durationMs > 0 ? Math.min(position, durationMs) : position;
    }

    private static void fold() {
        long now = SystemClock.uptimeMillis();
        basePositionMs = position(now);
        baseClockMs = now;
    }

    // ---- player ----

    @Implementation
    protected static void initPlayer(int steamType, int sampleRate, float burstDuration) {
        synchronized (lock) {
            fold();
            initialized = true;
            streamType = steamType;
            outputSampleRate = sampleRate;
            burstMs = burstDuration;
        }
    }

    @Implementation
    protected static void release() {
        synchronized (lock) {
            initialized = false;
            callback = null;
            clearSource();
        }
    }

    @Implementation
    protected static void setPlayerCallback(@ClassName("sylario.mp3decoder.PlayerCallback") Object playerCallback) {
        synchronized (lock) {
            callback = playerCallback;
        }
    }

    @Implementation
    protected static void PlayMp3(String source, int request) {
        int id;
        synchronized (lock) {
            clearSource();
            url = source;
            requestId = request;
            playWhenReady = true;
            id = loadId;
        }
        if (source == null) {
            fail(id, 4);
            return;
        }
        try {
            ploader("loadingChunks", new Class<?>[]{int.class, String.class, int.class, int.class, int.class},
                    0, source, PART_SIZE, PART_TYPE, id);
        } catch (RuntimeException e) {
            fail(id, 4);
        }
    }

    @Implementation
    protected static void PlayM3U8(String source, int request) {
        int id;
        synchronized (lock) {
            clearSource();
            url = source;
            requestId = request;
            hls = true;
            playWhenReady = true;
            id = loadId;
        }
        Runnable load = () -> loadPlaylist(id, source);
        try {
            ((Executor) ploaderField("loadExecutor")).execute(load);
        } catch (RuntimeException e) {
            fail(id, 1);
        }
    }

    private static void loadPlaylist(int id, String source) {
        long total = -1;
        try {
            String current = source;
            for (int depth = 0; depth < 3 && current != null && total < 0; depth++) {
                String text = fetchText(current);
                if (text == null || !text.startsWith("#EXTM3U")) {
                    break;
                }
                String variant = null;
                long sum = 0;
                boolean media = false;
                boolean nextIsVariant = false;
                for (String raw : text.split("\r?\n")) {
                    String line = raw.trim();
                    if (line.startsWith("#EXTINF:")) {
                        media = true;
                        String value = line.substring(8);
                        int comma = value.indexOf(',');
                        sum += Math.round(Double.parseDouble((comma >= 0 ? value.substring(0, comma) : value).trim()) * 1000);
                    } else if (line.startsWith("#EXT-X-STREAM-INF")) {
                        nextIsVariant = true;
                    } else if (nextIsVariant && !line.isEmpty() && !line.startsWith("#")) {
                        if (variant == null) {
                            variant = URI.create(current).resolve(line).toString();
                        }
                        nextIsVariant = false;
                    }
                }
                if (media) {
                    total = sum;
                } else {
                    current = variant;
                }
            }
        } catch (RuntimeException e) {
            total = -1;
        }
        if (total < 0) {
            fail(id, 1);
            return;
        }
        Object target;
        int request;
        synchronized (lock) {
            if (id != loadId) {
                return;
            }
            durationMs = total;
            ready = true;
            complete = true;
            baseClockMs = SystemClock.uptimeMillis();
            target = callback;
            request = requestId;
        }
        report(target, 0, request);
    }

    /** The body of an http(s) URL through PLoader.makeHttpsRequest, or of a local file; null when unreadable. */
    private static String fetchText(String source) {
        byte[] data;
        if (source.startsWith("http://") || source.startsWith("https://")) {
            data = (byte[]) ploader("makeHttpsRequest", new Class<?>[]{String.class}, source);
        } else {
            try {
                File file = source.startsWith("file:") ? new File(URI.create(source)) : new File(source);
                data = Files.readAllBytes(file.toPath());
            } catch (Exception e) {
                return null;
            }
        }
        // makeHttpsRequest answers a failure with a one-byte array.
        return data == null || data.length <= 1 ? null : new String(data, StandardCharsets.UTF_8);
    }

    private static void fail(int id, int event) {
        Object target;
        int request;
        synchronized (lock) {
            if (id != loadId) {
                return;
            }
            target = callback;
            request = requestId;
        }
        report(target, event, request);
    }

    /** One part from the loader (PLoader.onSuccessLoadPart); false stops a superseded load. */
    static boolean onPart(byte[] mem, int size, int type, int id, int readed) {
        Object target;
        int request;
        boolean nowReady = false;
        synchronized (lock) {
            if (id != loadId) {
                return false;
            }
            if (type == 7) {
                sourceBytes = size;
                return true;
            }
            if (type == 4) {
                if (ready) {
                    // Failing after data arrived: play what is in, as far as it goes.
                    complete = true;
                    return false;
                }
                target = callback;
                request = requestId;
                loadId++;
            } else {
                if (mem != null && size > 0) {
                    counter.feed(mem, 0, Math.min(size, mem.length));
                    durationMs = counter.durationMs();
                }
                if (type == 6 || type == 3) {
                    complete = true;
                }
                if (!ready && (counter.frames > 0 || complete)) {
                    ready = true;
                    nowReady = true;
                    baseClockMs = SystemClock.uptimeMillis();
                }
                target = callback;
                request = requestId;
                if (!nowReady) {
                    return true;
                }
            }
        }
        report(target, type == 4 ? 4 : 0, request);
        return type != 4;
    }

    /** The periodic sync (PLoader.sync): reports the end once the position reaches the duration. */
    static void tick() {
        Object target;
        int request;
        synchronized (lock) {
            if (!running() || !complete || durationMs <= 0 || position(SystemClock.uptimeMillis()) < durationMs) {
                return;
            }
            fold();
            ended = true;
            target = callback;
            request = requestId;
        }
        report(target, 3, request);
    }

    private static void report(Object target, int event, int request) {
        if (target == null) {
            return;
        }
        try {
            Method method = target.getClass().getMethod("onChangeState", int.class, int.class);
            method.setAccessible(true);
            method.invoke(target, event, request);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("PlayerCallback.onChangeState failed", e);
        }
    }

    private static Class<?> ploaderClass() throws ClassNotFoundException {
        return Class.forName("sylario.mp3decoder.PLoader", true, ShadowLKMPlayer.class.getClassLoader());
    }

    static Object ploader(String name, Class<?>[] types, Object... args) {
        try {
            return ploaderClass().getMethod(name, types).invoke(null, args);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("PLoader." + name, e);
        }
    }

    private static Object ploaderField(String name) {
        try {
            return ploaderClass().getField(name).get(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("PLoader." + name, e);
        }
    }

    @Implementation
    protected static void playWhenReady(boolean play) {
        synchronized (lock) {
            fold();
            playWhenReady = play;
        }
    }

    @Implementation
    protected static boolean isPlayWhenReady() {
        synchronized (lock) {
            return playWhenReady;
        }
    }

    @Implementation
    protected static void seekTo(long timeMs) {
        synchronized (lock) {
            fold();
            long target = Math.max(0, timeMs);
            basePositionMs = durationMs > 0 ? Math.min(target, durationMs) : target;
            ended = false;
        }
    }

    /** Position in ms; -1 with no source. */
    @Implementation
    protected static long getCurrentPosition() {
        synchronized (lock) {
            return url == null ? -1 : position(SystemClock.uptimeMillis());
        }
    }

    /** Duration in ms as far as it is known; 0 while unknown. */
    @Implementation
    protected static long getDuration() {
        synchronized (lock) {
            return durationMs;
        }
    }

    @Implementation
    protected static int getCurrentPositionSeconds() {
        return (int) (Math.max(0, getCurrentPosition()) / 1000);
    }

    @Implementation
    protected static int getDurationSeconds() {
        return (int) (getDuration() / 1000);
    }

    @Implementation
    protected static int getAudioSessionId() {
        synchronized (lock) {
            return initialized ? 1 : 0;
        }
    }

    @Implementation
    protected static byte[] parseHLS(String source) {
        String text = source == null ? null : fetchText(source);
        return text == null ? new byte[0] : text.getBytes(StandardCharsets.UTF_8);
    }

    // ---- equalizer, effects, visualiser ----

    @Implementation
    protected static void setNativeEffects(int onePercent, int twoPercent, int presetReverb, int out, int threePercent, int fourPercent, int fivePercent) {
        synchronized (lock) {
            nativeEffects = new int[]{onePercent, twoPercent, presetReverb, out, threePercent, fourPercent, fivePercent};
        }
    }

    @Implementation
    protected static void setNativeEqualizer(int band0, int band1, int band2, int band3, int band4) {
        synchronized (lock) {
            nativeEqualizer = new int[]{band0, band1, band2, band3, band4};
        }
    }

    /** Level in hundredths of the gain (LkmpAudioService: gain * 100); enables the equalizer. */
    @Implementation
    protected static void setEqBandLevel(int band, int level) {
        synchronized (lock) {
            if (band >= 0 && band < eqBands.length) {
                eqBands[band] = level;
                eqEnabled = true;
            }
        }
    }

    @Implementation
    protected static void setDisableEQ() {
        synchronized (lock) {
            eqEnabled = false;
        }
    }

    @Implementation
    protected static void setEqAllowed(boolean enable) {
        synchronized (lock) {
            eqAllowed = enable;
        }
    }

    /** Fills up to 64 values 0..1 (MSlider draws the first 32); see PcmSink.spectrum. */
    @Implementation
    protected static void getFFTValue(float[] values) {
        if (values == null) {
            return;
        }
        if (!visualLevelsSource()) {
            java.util.Arrays.fill(values, 0f);
            return;
        }
        PcmSink.spectrum(values);
    }

    private static boolean visualLevelsSource() {
        return PcmSink.isOpen() && !PcmSink.isPaused();
    }

    @Implementation
    protected static void enableVisualLevels(boolean enable) {
        synchronized (lock) {
            visualLevels = enable;
        }
    }

    /** Packed bass | mid << 8 | treble << 16 (0..255 each); 0 while levels are off. */
    @Implementation
    protected static int readVisualLevels() {
        synchronized (lock) {
            if (!visualLevels) {
                return 0;
            }
        }
        return visualLevelsSource() ? PcmSink.levels() : 0;
    }

    // ---- PCM output ----

    @Implementation
    protected static boolean beginPcm(int sampleRate, int channelCount) {
        return PcmSink.begin(sampleRate, channelCount);
    }

    /** PcmPlayer passes (buffer, byte offset, byte count): see PcmSink.write. */
    @Implementation
    protected static int writePcm(ByteBuffer buffer, int offset, int size) {
        return PcmSink.write(buffer, offset, size);
    }

    @Implementation
    protected static int drainPcm() {
        return PcmSink.drain();
    }

    @Implementation
    protected static void pausePcm(boolean paused) {
        PcmSink.pause(paused);
    }

    @Implementation
    protected static void setOutputDucked(boolean ducked) {
        PcmSink.setDucked(ducked);
    }

    @Implementation
    protected static void endPcm() {
        PcmSink.end();
    }

    // ---- HLS segments ----

    @Implementation
    protected static int stripTs(byte[] in, int len) {
        return HlsSegments.stripTs(in, len);
    }

    /** HlsSource passes (segment, length, 16-byte key or null, 16-byte IV or null). */
    @Implementation
    protected static int unpackHlsSegment(byte[] in, int inLen, byte[] key, byte[] iv) {
        return HlsSegments.unpack(in, inLen, key, iv);
    }

    // ---- read-outs for tests ----

    public static String currentUrl() {
        synchronized (lock) {
            return url;
        }
    }

    public static int currentRequestId() {
        synchronized (lock) {
            return requestId;
        }
    }

    public static boolean isInitialized() {
        synchronized (lock) {
            return initialized;
        }
    }

    public static boolean isReady() {
        synchronized (lock) {
            return ready;
        }
    }

    public static boolean isEnded() {
        synchronized (lock) {
            return ended;
        }
    }

    public static boolean isHls() {
        synchronized (lock) {
            return hls;
        }
    }

    /** {streamType, sampleRate} given to initPlayer; burstMs() is its third argument. */
    public static int[] outputConfig() {
        synchronized (lock) {
            return new int[]{streamType, outputSampleRate};
        }
    }

    public static float burstMs() {
        synchronized (lock) {
            return burstMs;
        }
    }

    /** Length reported by the file loader (type 7), -1 when not known. */
    public static long sourceBytes() {
        synchronized (lock) {
            return sourceBytes;
        }
    }

    public static int[] eqBands() {
        synchronized (lock) {
            return eqBands.clone();
        }
    }

    public static boolean isEqEnabled() {
        synchronized (lock) {
            return eqEnabled;
        }
    }

    public static boolean isEqAllowed() {
        synchronized (lock) {
            return eqAllowed;
        }
    }

    public static int[] nativeEqualizer() {
        synchronized (lock) {
            return nativeEqualizer.clone();
        }
    }

    public static int[] nativeEffects() {
        synchronized (lock) {
            return nativeEffects.clone();
        }
    }

    public static boolean visualLevelsEnabled() {
        synchronized (lock) {
            return visualLevels;
        }
    }
}
