package stubs.natives;

import android.media.MediaExtractor;
import android.media.MediaFormat;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;

/**
 * Stands in for the device's media framework where the app decodes a downloaded AAC file
 * (app.io.AudioFiles.convert: MediaExtractor, then the MediaCodec decoder of the track's type), as
 * a plain device on Robolectric's ShadowMediaExtractor and ShadowMediaCodec. Opening an ADTS file
 * by path registers its audio track: audio/mp4a-latm with the headers' sample rate and channel
 * count and the duration of its frames, whose samples are the decoded 16-bit PCM, 1024 frames of
 * silence per AAC frame (no AAC decoder here). install() registers the AAC decoder, which hands
 * that PCM on. Other sources open as Robolectric's extractor opens them.
 */
@Implements(MediaExtractor.class)
public class ShadowDeviceExtractor extends ShadowMediaExtractor {
    private static final int[] RATES = {96000, 88200, 64000, 48000, 44100, 32000, 24000, 22050, 16000, 12000, 11025, 8000, 7350};

    /** Registers the device's AAC decoder (the test start calls it; Robolectric clears codecs after each test). */
    public static void install() {
        ShadowMediaCodec.addDecoder(MediaFormat.MIMETYPE_AUDIO_AAC,
                new ShadowMediaCodec.CodecConfig(8192, 8192, (in, out) -> out.put(in)));
    }

    @Override
    @Implementation
    protected void setDataSource(String path) {
        File file = new File(path);
        byte[] data;
        try {
            data = file.isFile() ? Files.readAllBytes(file.toPath()) : new byte[0];
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        int at = 0;
        int frames = 0;
        int rate = 0;
        int channels = 0;
        while (at + 7 <= data.length && (data[at] & 0xFF) == 0xFF && (data[at + 1] & 0xF6) == 0xF0
                && (data[at + 2] >> 2 & 0x0F) < RATES.length) {
            rate = RATES[data[at + 2] >> 2 & 0x0F];
            channels = (data[at + 2] & 1) << 2 | (data[at + 3] & 0xFF) >> 6;
            int length = (data[at + 3] & 3) << 11 | (data[at + 4] & 0xFF) << 3 | (data[at + 5] & 0xFF) >> 5;
            if (length < 7) {
                break;
            }
            at += length;
            frames++;
        }
        if (frames > 0 && channels > 0) {
            MediaFormat format = MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_AAC, rate, channels);
            format.setLong(MediaFormat.KEY_DURATION, frames * 1024L * 1000000L / rate);
            addTrack(DataSource.toDataSource(path), format, new byte[frames * 1024 * channels * 2]);
        }
        super.setDataSource(path);
    }
}
