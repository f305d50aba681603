package stubs.natives;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;

import sylario.mp3decoder.OfflineDecoder;

/**
 * Stands in for the native packet decoder of sylario.mp3decoder.OfflineDecoder (player library,
 * not here). TrackPcmDecoder hands it one compressed frame at position 0 and reads back the
 * returned number of bytes of 16-bit interleaved PCM from position 0 of pcm. The stand-in does not
 * decode the sound: an MP3 frame becomes its samples per frame (1152 or 576, from the header) of
 * silence per channel, an AAC-LC frame 1024; a packet without a valid MPEG header gives 0 (the
 * caller's corrupt-frame case); an unknown handle or too small a pcm buffer gives -1.
 */
@Implements(value = OfflineDecoder.class, isInAndroidSdk = false)
public class ShadowOfflineDecoder {
    private static final Map<Long, int[]> decoders = new HashMap<>();
    private static long nextHandle = 1;

    /** Returns 0 (no decoder) for channel counts other than 1 and 2 or a rate outside 8..96 kHz. */
    @Implementation
    protected static long create(boolean mp3, int sampleRate, int channels) {
        if (channels < 1 || channels > 2 || sampleRate < 7350 || sampleRate > 96000) {
            return 0L;
        }
        synchronized (decoders) {
            long handle = nextHandle++;
            decoders.put(handle, new int[]{mp3 ? 1 : 0, sampleRate, channels});
            return handle;
        }
    }

    @Implementation
    protected static int decodePacket(long handle, ByteBuffer packet, int size, ByteBuffer pcm) {
        int[] decoder;
        synchronized (decoders) {
            decoder = decoders.get(handle);
        }
        if (decoder == null || packet == null || pcm == null) {
            return -1;
        }
        int samples;
        if (decoder[0] == 1) {
            if (size < 4 || packet.limit() < 4) {
                return 0;
            }
            int header = ((packet.get(0) & 255) << 24) | ((packet.get(1) & 255) << 16) | ((packet.get(2) & 255) << 8) | (packet.get(3) & 255);
            if (Mp3Frames.frameLength(header) <= 0) {
                return 0;
            }
            samples = Mp3Frames.samplesPerFrame(header);
        } else {
            if (size <= 0) {
                return 0;
            }
            samples = 1024;
        }
        int bytes = samples * decoder[2] * 2;
        if (bytes > pcm.capacity()) {
            return -1;
        }
        for (int i = 0; i < bytes; i++) {
            pcm.put(i, (byte) 0);
        }
        return bytes;
    }

    @Implementation
    protected static void destroy(long handle) {
        synchronized (decoders) {
            decoders.remove(handle);
        }
    }
}
