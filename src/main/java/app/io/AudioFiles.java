/*
 * Works out the format of a downloaded audio file from its first twelve bytes, and re-encodes a
 * file to MP3 on the calling thread. During conversion, MediaExtractor picks the first audio track
 * and feeds MediaCodec. Each decoded PCM buffer is reduced to two 16-bit channels by toStereo and
 * passed to Mp3Encoder. The encoded bytes go to a buffered stream after the optional tag. Nothing
 * is shared between calls.
 */
package app.io;

import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import app.download.AudioFormat2;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import kotlin.jvm.functions.Function1;
import sylario.mp3decoder.Mp3Encoder;

/**
 * Downloaded audio files: what format a file holds (from its first bytes) and the AAC to MP3
 * conversion (platform decoder to 16-bit PCM, native LAME encoder, ID3 tag first).
 */
public final class AudioFiles {
    /** Bitrate of converted files. */
    private static final int BITRATE_KBPS = 256;

    private AudioFiles() {
    }

    /**
     * MP3 for an ID3 tag or an MPEG audio layer III frame, M4A for an MP4 "ftyp" box, AAC for ADTS
     * frames and for MPEG-TS (the HLS segments carry AAC).
     */
    public static AudioFormat2 detectFormat(File file) throws IOException {
        // read may return fewer than twelve bytes, or -1 for an empty file, so every test below
        // checks length before indexing head.
        byte[] head = new byte[12];
        int length;
        InputStream input = new FileInputStream(file);
        try {
            length = input.read(head);
        } finally {
            input.close();
        }
        if (length >= 3 && head[0] == 'I' && head[1] == 'D' && head[2] == '3') {
            return AudioFormat2.MP3;
        }
        // The box type sits at offset 4, after the four-byte box size, which is not checked.
        if (length >= 8 && head[4] == 'f' && head[5] == 't' && head[6] == 'y' && head[7] == 'p') {
            return AudioFormat2.M4A;
        }
        // Frame sync is all bits of the first byte and the top three of the second. Any nonzero
        // layer field counts as MP3: 0xFF 0xF1 gives 0xF1 & 0x06 = 0, AAC, while 0xFF 0xFB gives
        // 0x02, MP3.
        if (length >= 2 && (head[0] & 0xff) == 0xff && (head[1] & 0xe0) == 0xe0) {
            // Layer bits 00 are ADTS (AAC); 01 is MPEG layer III.
            return (head[1] & 0x06) == 0 ? AudioFormat2.AAC : AudioFormat2.MP3;
        }
        // Only this one byte is compared, so any file starting with it is taken as AAC.
        if (length >= 1 && head[0] == 0x47) {
            return AudioFormat2.AAC;
        }
        // Anything unrecognised, including a one-byte or empty file, is reported as MP3.
        return AudioFormat2.MP3;
    }

    /**
     * Decodes input and writes it to output as MP3, tag first; progress gets 0..100. Mono sources
     * are encoded as mono, others as their first two channels.
     */
    public static AudioFormat2 convert(File input, File output, byte[] tag, Function1 progress) throws IOException {
        MediaExtractor extractor = new MediaExtractor();
        MediaCodec decoder = null;
        Mp3Encoder encoder = null;
        OutputStream out;
        try {
            // The output is opened before the try because the finally block needs out assigned; if
            // opening fails, the extractor is released here instead.
            out = new BufferedOutputStream(new FileOutputStream(output), 65536);
        } catch (IOException e) {
            extractor.release();
            throw e;
        }
        try {
            extractor.setDataSource(input.getAbsolutePath());
            int track = -1;
            MediaFormat format = null;
            // The first track whose MIME type starts with audio/ is used; without one, IOException
            // is thrown and finally still cleans up.
            for (int index = 0; index < extractor.getTrackCount(); index++) {
                MediaFormat candidate = extractor.getTrackFormat(index);
                String mime = candidate.getString(MediaFormat.KEY_MIME);
                if (mime != null && mime.startsWith("audio/")) {
                    track = index;
                    format = candidate;
                    break;
                }
            }
            if (track < 0) {
                throw new IOException("No audio track");
            }
            extractor.selectTrack(track);
            // Without a duration this stays 0, and progress then only reports the final 100.
            long durationUs = format.containsKey(MediaFormat.KEY_DURATION) ? format.getLong(MediaFormat.KEY_DURATION) : 0L;
            int sampleRate = format.getInteger(MediaFormat.KEY_SAMPLE_RATE);
            int channels = format.getInteger(MediaFormat.KEY_CHANNEL_COUNT);
            decoder = MediaCodec.createDecoderByType(format.getString(MediaFormat.KEY_MIME));
            decoder.configure(format, null, null, 0);
            decoder.start();
            encoder = new Mp3Encoder(sampleRate, BITRATE_KBPS);
            // A null tag writes nothing; otherwise it goes out before any audio frame.
            if (tag != null) {
                out.write(tag);
            }
            byte[] mp3 = new byte[256 * 1024];
            MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
            boolean inputDone = false;
            boolean outputDone = false;
            int lastPercent = -1;
            while (!outputDone) {
                // An interrupt surfaces as IOException, so finally still frees the codec and
                // closes the output; the partly written file stays.
                if (Thread.currentThread().isInterrupted()) {
                    throw new IOException("Conversion interrupted");
                }
                if (!inputDone) {
                    // Both dequeue calls wait at most 10 ms (MediaCodec timeouts are
                    // microseconds), keeping the interrupt check responsive. Once readSampleData
                    // returns a negative size, an empty end-of-stream buffer lets the decoder
                    // drain.
                    int inIndex = decoder.dequeueInputBuffer(10000L);
                    if (inIndex >= 0) {
                        ByteBuffer buffer = decoder.getInputBuffer(inIndex);
                        int size = extractor.readSampleData(buffer, 0);
                        if (size < 0) {
                            decoder.queueInputBuffer(inIndex, 0, 0, 0L, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                            inputDone = true;
                        } else {
                            decoder.queueInputBuffer(inIndex, 0, size, extractor.getSampleTime(), 0);
                            extractor.advance();
                        }
                    }
                }
                int outIndex = decoder.dequeueOutputBuffer(info, 10000L);
                // The decoder's output may report a different channel count from the container,
                // and later buffers follow it.
                if (outIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                    channels = decoder.getOutputFormat().getInteger(MediaFormat.KEY_CHANNEL_COUNT);
                    continue;
                }
                // Other negative results, such as try-again-later, hold no buffer to release.
                if (outIndex < 0) {
                    continue;
                }
                if (info.size > 0) {
                    ByteBuffer pcm = decoder.getOutputBuffer(outIndex);
                    pcm.position(info.offset);
                    pcm.limit(info.offset + info.size);
                    ByteBuffer stereo = toStereo(pcm.slice().order(ByteOrder.nativeOrder()), channels);
                    // Four bytes per stereo frame: 4096 bytes of 6-channel PCM become 4096 / 12 =
                    // 341 frames.
                    int frames = stereo.remaining() / 4;
                    int written = encoder.encodeBuffer(frames, stereo, mp3);
                    if (written > 0) {
                        out.write(mp3, 0, written);
                    }
                    if (durationUs > 0) {
                        // The long multiply avoids int overflow: 30 s into 120 s gives
                        // 3,000,000,000 / 120,000,000 = 25. It is reported only when it changes.
                        int percent = (int) Math.min(100L, info.presentationTimeUs * 100L / durationUs);
                        if (percent != lastPercent) {
                            lastPercent = percent;
                            progress.invoke(percent);
                        }
                    }
                }
                // Every dequeued buffer is returned, empty ones included, and the end-of-stream
                // flag may arrive on an empty buffer.
                decoder.releaseOutputBuffer(outIndex, false);
                if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                    outputDone = true;
                }
            }
            // Whatever end writes into mp3 is appended after the last frame.
            int tail = encoder.end(mp3);
            if (tail > 0) {
                out.write(mp3, 0, tail);
            }
            // Sent unconditionally, so a caller may see 100 twice.
            progress.invoke(100);
            return AudioFormat2.MP3;
        } finally {
            if (encoder != null) {
                encoder.close();
            }
            if (decoder != null) {
                try {
                    // stop throws IllegalStateException if the decoder never started; ignoring it
                    // lets release still run.
                    decoder.stop();
                } catch (IllegalStateException ignored) {
                    // Not started.
                }
                decoder.release();
            }
            extractor.release();
            out.close();
        }
    }

    /** Interleaved 16-bit stereo in a direct buffer, as the encoder reads it. */
    private static ByteBuffer toStereo(ByteBuffer pcm, int channels) {
        // pcm is a slice, so position is 0 and absolute getShort leaves it unmoved. 1200 bytes of
        // 6-channel audio give 1200 / 12 = 100 frames, each reading shorts at frame*12 and
        // frame*12 + 2; a trailing partial frame is dropped.
        int frames = pcm.remaining() / (2 * Math.max(1, channels));
        ByteBuffer stereo = ByteBuffer.allocateDirect(frames * 4).order(ByteOrder.nativeOrder());
        for (int frame = 0; frame < frames; frame++) {
            int base = pcm.position() + frame * channels * 2;
            short left = pcm.getShort(base);
            // A mono sample is copied into both channels.
            short right = channels > 1 ? pcm.getShort(base + 2) : left;
            stereo.putShort(left);
            stereo.putShort(right);
        }
        // flip limits the buffer to the bytes written and rewinds it, so remaining() in convert
        // equals frames * 4.
        stereo.flip();
        return stereo;
    }
}
