package stubs.natives;

import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.media.MediaMuxer;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.MediaCodecInfoBuilder;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowMediaCodecList;
import org.robolectric.shadows.ShadowMediaMuxer;

import java.nio.ByteBuffer;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stands in for the device's AAC encoder and media muxer where the app stores separated stems
 * (app.modules.AacEncoder), as a plain device on Robolectric's ShadowMediaCodec and
 * ShadowMediaMuxer. The encoder "c2.android.aac.encoder" stores its 1024-frame blocks of 16-bit
 * PCM as they are (no AAC encoder here; the last block is padded with silence, as an AAC encoder
 * pads its last frame) and reports no encoder delay. The muxer writes each sample of its AAC
 * track as an ADTS frame (header from the track's sample rate, channels and profile) in place of
 * an MP4 container, which ShadowDeviceExtractor reads back.
 */
@Implements(MediaMuxer.class)
public class ShadowDeviceMuxer extends ShadowMediaMuxer {
    static final String ENCODER = "c2.android.aac.encoder";
    /** Per muxer: the ADTS header's profile, sampling frequency index and channel configuration. */
    private static final Map<Long, int[]> tracks = new ConcurrentHashMap<>();

    /** Lists and registers the encoder (ShadowDeviceExtractor.install calls it with the decoder). */
    static void installEncoder() {
        MediaFormat aac = MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_AAC, 44100, 2);
        ShadowMediaCodecList.addCodec(MediaCodecInfoBuilder.newBuilder().setName(ENCODER).setIsEncoder(true)
                .setCapabilities(MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder()
                        .setMediaFormat(aac).setIsEncoder(true).build()).build());
        // one input buffer holds one block: 1024 stereo 16-bit frames
        ShadowMediaCodec.addEncoder(ENCODER, new ShadowMediaCodec.CodecConfig(4096, 4096, (in, out) -> {
            if (in.hasRemaining()) {
                out.put(in);
                while (out.hasRemaining()) {
                    out.put((byte) 0);
                }
            }
        }));
    }

    @Implementation
    protected static int nativeAddTrack(long nativeObject, String[] keys, Object[] values) {
        int[] track = {MediaCodecInfo.CodecProfileLevel.AACObjectLC, 4, 2};
        for (int i = 0; i < keys.length; i++) {
            if (keys[i].equals(MediaFormat.KEY_AAC_PROFILE)) {
                track[0] = (Integer) values[i];
            } else if (keys[i].equals(MediaFormat.KEY_SAMPLE_RATE)) {
                for (int r = 0; r < ShadowDeviceExtractor.RATES.length; r++) {
                    if (ShadowDeviceExtractor.RATES[r] == (Integer) values[i]) {
                        track[1] = r;
                    }
                }
            } else if (keys[i].equals(MediaFormat.KEY_CHANNEL_COUNT)) {
                track[2] = (Integer) values[i];
            }
        }
        tracks.put(nativeObject, track);
        return ShadowMediaMuxer.nativeAddTrack(nativeObject, keys, values);
    }

    @Implementation
    protected static void nativeWriteSampleData(long nativeObject, int trackIndex, ByteBuffer byteBuf, int offset, int size,
            long presentationTimeUs, int flags) {
        int[] track = tracks.get(nativeObject);
        int length = size + 7;
        byte[] frame = new byte[length];
        frame[0] = (byte) 0xFF;
        // MPEG-4, no CRC
        frame[1] = (byte) 0xF1;
        frame[2] = (byte) ((track[0] - 1) << 6 | track[1] << 2 | track[2] >> 2);
        frame[3] = (byte) ((track[2] & 3) << 6 | length >> 11);
        frame[4] = (byte) (length >> 3);
        // buffer fullness 0x7FF (variable rate), one raw data block
        frame[5] = (byte) ((length & 7) << 5 | 0x1F);
        frame[6] = (byte) 0xFC;
        ByteBuffer sample = byteBuf.duplicate();
        sample.limit(offset + size).position(offset);
        sample.get(frame, 7, size);
        ShadowMediaMuxer.nativeWriteSampleData(nativeObject, trackIndex, ByteBuffer.wrap(frame), 0, length, presentationTimeUs, flags);
    }

    @Implementation
    protected static void nativeStop(long nativeObject) {
        tracks.remove(nativeObject);
        ShadowMediaMuxer.nativeStop(nativeObject);
    }
}
