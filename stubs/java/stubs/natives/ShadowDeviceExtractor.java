package stubs.natives;

import android.media.MediaExtractor;
import android.media.MediaFormat;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowMediaExtractor;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.URL;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * Stands in for the device's media framework where the app reads audio files itself, as a plain
 * device on Robolectric's ShadowMediaExtractor: a file opened by path or URL (http/https) that is
 * MP3 (after an ID3v2 tag) or ADTS AAC gets one audio track, read one sample at a time with its
 * time, and seeks to the sample at or before a time. An MP3 sample is its whole frame (the
 * OfflineDecoder stand-in decodes it). There is no AAC decoder here: an ADTS frame's sample is its
 * decoded 16-bit PCM, 1024 frames of silence, unless the frame holds exactly that much PCM, as the
 * frames this device's own AAC encoder (ShadowDeviceMuxer) stores do; the AAC decoder hands its
 * input on. Other sources open as Robolectric's extractor opens them.
 */
@Implements(MediaExtractor.class)
public class ShadowDeviceExtractor extends ShadowMediaExtractor {
    static final int[] RATES = {96000, 88200, 64000, 48000, 44100, 32000, 24000, 22050, 16000, 12000, 11025, 8000, 7350};

    private MediaFormat format;
    private final List<byte[]> samples = new ArrayList<>();
    private final List<Long> times = new ArrayList<>();
    private int at = -1;

    /** Registers the device's AAC decoder and encoder (the test start calls it; Robolectric clears codecs after each test). */
    public static void install() {
        ShadowMediaCodec.addDecoder(MediaFormat.MIMETYPE_AUDIO_AAC,
                new ShadowMediaCodec.CodecConfig(8192, 8192, (in, out) -> out.put(in)));
        ShadowDeviceMuxer.installEncoder();
    }

    @Override
    @Implementation
    protected void setDataSource(String path) {
        if (!open(path)) {
            super.setDataSource(path);
        }
    }

    private boolean open(String path) {
        byte[] data;
        try {
            if (path.startsWith("http://") || path.startsWith("https://")) {
                try (InputStream in = new URL(path).openStream()) {
                    data = in.readAllBytes();
                }
            } else {
                File file = new File(path);
                data = file.isFile() ? Files.readAllBytes(file.toPath()) : new byte[0];
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        int start = 0;
        // ID3v2 tags: a 10-byte header, a 28-bit syncsafe size, a footer when flag 0x10 is set
        while (start + 10 <= data.length && data[start] == 'I' && data[start + 1] == 'D' && data[start + 2] == '3') {
            start += 10 + ((data[start + 6] & 127) << 21 | (data[start + 7] & 127) << 14 | (data[start + 8] & 127) << 7 | (data[start + 9] & 127))
                    + ((data[start + 5] & 0x10) != 0 ? 10 : 0);
        }
        if (start + 7 <= data.length && (data[start] & 0xFF) == 0xFF && (data[start + 1] & 0xF6) == 0xF0) {
            readAdts(data, start);
        } else {
            readMp3(data, start);
        }
        at = -1;
        return format != null;
    }

    private void readAdts(byte[] data, int at) {
        long frames = 0;
        int rate = 0;
        int channels = 0;
        while (at + 7 <= data.length && (data[at] & 0xFF) == 0xFF && (data[at + 1] & 0xF6) == 0xF0
                && (data[at + 2] >> 2 & 0x0F) < RATES.length) {
            rate = RATES[data[at + 2] >> 2 & 0x0F];
            channels = (data[at + 2] & 1) << 2 | (data[at + 3] & 0xFF) >> 6;
            int length = (data[at + 3] & 3) << 11 | (data[at + 4] & 0xFF) << 3 | (data[at + 5] & 0xFF) >> 5;
            int header = (data[at + 1] & 1) != 0 ? 7 : 9;
            if (length <= header || at + length > data.length || channels == 0) {
                break;
            }
            byte[] pcm = new byte[1024 * channels * 2];
            if (length - header == pcm.length) {
                System.arraycopy(data, at + header, pcm, 0, pcm.length);
            }
            times.add(frames * 1000000L / rate);
            samples.add(pcm);
            at += length;
            frames += 1024;
        }
        if (!samples.isEmpty()) {
            format = MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_AAC, rate, channels);
            format.setLong(MediaFormat.KEY_DURATION, frames * 1000000L / rate);
        }
    }

    private void readMp3(byte[] data, int at) {
        long frames = 0;
        int rate = 0;
        int channels = 0;
        while (at + 4 <= data.length) {
            int header = Mp3Frames.header(data, at);
            int length = Mp3Frames.frameLength(header);
            if (length < 4 || at + length > data.length) {
                break;
            }
            rate = Mp3Frames.sampleRate(header);
            // channel mode 3 is mono
            channels = (header >>> 6 & 3) == 3 ? 1 : 2;
            byte[] frame = new byte[length];
            System.arraycopy(data, at, frame, 0, length);
            times.add(frames * 1000000L / rate);
            samples.add(frame);
            at += length;
            frames += Mp3Frames.samplesPerFrame(header);
        }
        if (!samples.isEmpty()) {
            format = MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_MPEG, rate, channels);
            format.setLong(MediaFormat.KEY_DURATION, frames * 1000000L / rate);
        }
    }

    @Override
    @Implementation
    protected int getTrackCount() {
        return format != null ? 1 : super.getTrackCount();
    }

    @Override
    @Implementation
    protected MediaFormat getTrackFormat(int index) {
        return format != null && index == 0 ? format : super.getTrackFormat(index);
    }

    @Override
    @Implementation
    protected void selectTrack(int index) {
        if (format != null && index == 0) {
            at = 0;
        } else {
            super.selectTrack(index);
        }
    }

    /** As the device: the sample goes at offset, the buffer's position is offset and its limit the sample's end. */
    @Override
    @Implementation
    protected int readSampleData(ByteBuffer buffer, int offset) {
        if (format == null) {
            return super.readSampleData(buffer, offset);
        }
        if (at < 0 || at >= samples.size()) {
            return -1;
        }
        byte[] sample = samples.get(at);
        buffer.clear();
        buffer.position(offset);
        buffer.put(sample);
        buffer.limit(offset + sample.length);
        buffer.position(offset);
        return sample.length;
    }

    @Override
    @Implementation
    protected boolean advance() {
        if (format == null) {
            return super.advance();
        }
        if (at < 0 || at >= samples.size()) {
            return false;
        }
        at++;
        return at < samples.size();
    }

    @Implementation
    protected long getSampleTime() {
        return format != null && at >= 0 && at < samples.size() ? times.get(at) : -1;
    }

    /** Every sample is a sync sample: the last one at or before timeUs (else the first). */
    @Implementation
    protected void seekTo(long timeUs, int mode) {
        if (format != null && at >= 0) {
            int index = 0;
            while (index + 1 < times.size() && times.get(index + 1) <= timeUs) {
                index++;
            }
            at = index;
        }
    }
}
