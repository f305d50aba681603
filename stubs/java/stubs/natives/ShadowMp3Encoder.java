package stubs.natives;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.ReflectionHelpers;

import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;

import sylario.mp3decoder.Mp3Encoder;

/**
 * Stands in for the native MP3 encoder library of sylario.mp3decoder.Mp3Encoder
 * (liblkmp_mp3_encoder, not here). Its static initializer only marks the library as loaded
 * (nativeLoaded = true). Each handle turns interleaved 16-bit stereo frames (AudioFiles.convert
 * passes the frame count) into silent MPEG Layer III frames: as many frames as the samples fill
 * (1152 per frame for 32/44.1/48 kHz, 576 below; other rates take the nearest MPEG rate, with the
 * sample count scaled), at the largest table bitrate not above the requested one, with the
 * padding byte keeping the average bitrate. Whole frames only; the rest waits for more samples or
 * for flush/end, which write one more frame for it. Returns the bytes written, -1 when output is
 * too small (as LAME does).
 */
@Implements(value = Mp3Encoder.class, isInAndroidSdk = false)
public class ShadowMp3Encoder {
    private static final Map<Long, State> encoders = new HashMap<>();
    private static long nextHandle = 1;

    private static final class State {
        final int inputRate;
        final Mp3Frames.SilentFormat format;
        long inputSamples;
        long framesOut;

        State(int inputRate, int bitrateKbps) {
            this.inputRate = inputRate;
            this.format = new Mp3Frames.SilentFormat(inputRate, bitrateKbps);
        }

        long outputSamples() {
            return inputSamples * format.sampleRate / inputRate;
        }

        int write(long frames, byte[] output) {
            if (output == null || frames * format.maxLength() > output.length) {
                return -1;
            }
            int at = 0;
            for (long i = 0; i < frames; i++) {
                at += format.write(output, at);
                framesOut++;
            }
            return at;
        }
    }

    @Implementation
    protected static void __staticInitializer__() {
        ReflectionHelpers.setStaticField(Mp3Encoder.class, "nativeLoaded", true);
    }

    @Implementation
    protected static long create(int sampleRate, int bitrateKbps) {
        if (sampleRate < 8000 || sampleRate > 192000 || bitrateKbps <= 0) {
            return 0L;
        }
        synchronized (encoders) {
            long handle = nextHandle++;
            encoders.put(handle, new State(sampleRate, bitrateKbps));
            return handle;
        }
    }

    @Implementation
    protected static int encode(long handle, ByteBuffer pcm, int sampleCount, byte[] output) {
        synchronized (encoders) {
            State state = encoders.get(handle);
            if (state == null || sampleCount < 0) {
                return -1;
            }
            state.inputSamples += sampleCount;
            long frames = state.outputSamples() / state.format.samplesPerFrame - state.framesOut;
            return state.write(frames, output);
        }
    }

    @Implementation
    protected static int finish(long handle, byte[] output, boolean includeEof) {
        synchronized (encoders) {
            State state = encoders.get(handle);
            if (state == null) {
                return -1;
            }
            int perFrame = state.format.samplesPerFrame;
            long frames = (state.outputSamples() + perFrame - 1) / perFrame - state.framesOut;
            return state.write(frames, output);
        }
    }

    @Implementation
    protected static void destroy(long handle) {
        synchronized (encoders) {
            encoders.remove(handle);
        }
    }

    /** Frames written so far by an open handle; -1 for an unknown handle (for tests). */
    public static long framesWritten(long handle) {
        synchronized (encoders) {
            State state = encoders.get(handle);
            return state == null ? -1 : state.framesOut;
        }
    }
}
