/*
 * Decodes the AAC track of a file into stereo PCM at 44100 Hz, 4 bytes per frame, and hands it out
 * as a byte stream from a chosen frame. The constructor picks the track, starts a MediaCodec
 * decoder and calls seekTo(0). seekTo repositions the MediaExtractor and flushes the codec.
 * readPcm then pumps samples from the extractor through the codec, keeping leftover decoded bytes
 * in pcmBuffer between calls. Positions include delayFrames, so caller frame 0 maps to decoded
 * frame delayFrames. close releases both codec and extractor.
 */
package app.modules;

import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.os.SystemClock;

import java.io.Closeable;
import java.io.File;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.Iterator;
import java.util.NoSuchElementException;

import app.internal.Intrinsics;
import app.progressions.IntRangeIterator;
import app.ranges.RangeUtils;

public final class AacDecoder implements Closeable, AutoCloseable {
    /**
     * Longest time, in milliseconds, that one refill of pcmBuffer inside readPcm may take before
     * it throws; it is not reset when the codec makes progress.
     */
    private static final long DECODE_TIMEOUT_MS = 30000;
    public final int delayFrames;
    public final MediaExtractor extractor = new MediaExtractor();
    public final MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
    public MediaCodec codec;
    /**
     * Target position set by seekTo, as caller frame plus delayFrames; a decoded buffer that
     * starts before it is trimmed so output begins exactly here.
     */
    public long currentFrame;
    /**
     * Set once the end-of-stream input buffer has been queued, so readPcm stops dequeuing input;
     * seekTo clears it.
     */
    public boolean endOfInput;
    /**
     * Set when the codec emits a buffer flagged end-of-stream; it ends refilling, and a later read
     * past the last byte throws.
     */
    public boolean outputEnded;
    /**
     * Decoded bytes not yet copied out; bufferOffset indexes the next one, and bufferOffset >=
     * length means readPcm must refill.
     */
    public byte[] pcmBuffer = new byte[0];
    public int bufferOffset;

    public AacDecoder(File file, int delayFrames) {
        this.delayFrames = delayFrames;
        try {
            extractor.setDataSource(file.getAbsolutePath());
            // Only the first track whose mime is audio/mp4a-latm is used; it must be 44100 Hz
            // stereo, or an IllegalArgumentException is thrown.
            Iterator iterator = RangeUtils.rangeUntil(0, extractor.getTrackCount()).iterator();
            while (((IntRangeIterator) iterator).hasNext) {
                int track = ((IntRangeIterator) iterator).nextInt();
                if (Intrinsics.areEqual(extractor.getTrackFormat(track).getString("mime"), "audio/mp4a-latm")) {
                    MediaFormat format = extractor.getTrackFormat(track);
                    extractor.selectTrack(track);
                    if ((format.getInteger("sample-rate") != 44100) || (format.getInteger("channel-count") != 2)) {
                        throw new IllegalArgumentException("Failed requirement.");
                    }
                    // The format's delay and padding are zeroed before configure, so frame
                    // positions rely on delayFrames, which seekTo adds to every target.
                    format.setInteger("encoder-delay", 0);
                    format.setInteger("encoder-padding", 0);
                    MediaCodec codec = MediaCodec.createDecoderByType("audio/mp4a-latm");
                    codec.configure(format, null, null, 0);
                    codec.start();
                    this.codec = codec;
                    // Positions the stream at caller frame 0 and resets the buffers, so readPcm
                    // can be called right after construction.
                    seekTo(0);
                    return;
                }
            }
            // Reached only when no track is AAC.
            throw new NoSuchElementException("Collection contains no element matching the predicate.");
        } catch (Exception e) {
            // Any failure, including the format checks, releases the codec and extractor and
            // rethrows the same exception unwrapped.
            close();
            throw sneakyThrow(e);
        }
    }

    @Override
    public final void close() {
        // stop is allowed to fail silently so that release and the extractor release still run.
        try {
            MediaCodec codec = this.codec;
            if (codec != null) codec.stop();
        } catch (Throwable ignored) {
        }
        MediaCodec codec = this.codec;
        if (codec != null) codec.release();
        this.codec = null;
        extractor.release();
    }

    public final void seekTo(long frame) {
        long timeUs;
        currentFrame = frame + delayFrames;
        // Seek a little before the target so that the frames before it can be skipped
        long pts = currentFrame - 4096;
        // Clamped at 0 near the start: seekTo(1000) with delayFrames 2048 gives currentFrame 3048,
        // then 3048 - 4096 < 0, so start frame 0 and timeUs 0. With delay 0, seekTo(44100) gives
        // start frame 40004 and timeUs 907120.
        long startFrame = pts < 0 ? 0 : pts;
        timeUs = (startFrame * 1000000) / 44100;
        // Mode 0 is SEEK_TO_PREVIOUS_SYNC, so reading resumes at or before timeUs, never after the
        // target.
        extractor.seekTo(timeUs, 0);
        MediaCodec codec = this.codec;
        Intrinsics.checkNotNull(codec);
        // Flushing drops input and output queued for the old position; the state reset below makes
        // the next readPcm refill from the new one.
        codec.flush();
        this.endOfInput = false;
        this.outputEnded = false;
        this.pcmBuffer = new byte[0];
        this.bufferOffset = 0;
    }

    /**
     * Copies exactly size bytes into buf from the current position, refilling pcmBuffer as it runs
     * dry; it either fills all size bytes or throws.
     */
    public final void readPcm(byte[] buf, int size) throws InterruptedException {
        int pos = 0;
        while (pos < size) {
            if (bufferOffset >= pcmBuffer.length) {
                MediaCodec codec = this.codec;
                Intrinsics.checkNotNull(codec);
                pcmBuffer = new byte[0];
                bufferOffset = 0;

                long deadline = SystemClock.elapsedRealtime() + DECODE_TIMEOUT_MS;

                // Runs until one non-empty chunk is decoded or the output ends; a buffer trimmed
                // to nothing leaves pcmBuffer empty and the loop goes on.
                while (!outputEnded && pcmBuffer.length == 0) {
                    // Checked each pass so a cancelled reader leaves with InterruptedException
                    // instead of waiting out the deadline.
                    if (Thread.currentThread().isInterrupted()) {
                        throw new InterruptedException();
                    }
                    boolean progress = false;
                    if (!endOfInput) {
                        // Timeout 0 makes both dequeues non-blocking; waiting is done by the 1 ms
                        // sleep below.
                        int inputIndex = codec.dequeueInputBuffer(0);
                        if (inputIndex >= 0) {
                            progress = true;
                            ByteBuffer in = codec.getInputBuffer(inputIndex);
                            Intrinsics.checkNotNull(in);
                            int size2 = extractor.readSampleData(in, 0);
                            // A negative size means the extractor is exhausted: one empty buffer
                            // flagged end-of-stream is queued, and endOfInput stops further input.
                            if (size2 < 0) {
                                codec.queueInputBuffer(inputIndex, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                                endOfInput = true;
                            } else {
                                long presentationTimeUs = extractor.getSampleTime();
                                // A negative sample time is queued as 0.
                                long validPresentationTimeUs = presentationTimeUs < 0 ? 0 : presentationTimeUs;
                                codec.queueInputBuffer(inputIndex, 0, size2, validPresentationTimeUs, 0);
                                extractor.advance();
                            }
                        }
                    }
                    int outputIndex = codec.dequeueOutputBuffer(bufferInfo, 0);
                    if (outputIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                        progress = true;
                        MediaFormat outputFormat = codec.getOutputFormat();
                        // On a format change the output must still be 44100 Hz stereo, and if
                        // pcm-encoding is given it must be 2 (16-bit); otherwise an
                        // IllegalStateException is thrown.
                        if ((outputFormat.getInteger("sample-rate") != 44100) || (outputFormat.getInteger("channel-count") != 2) || (outputFormat.containsKey("pcm-encoding") && outputFormat.getInteger("pcm-encoding") != 2)) {
                            throw new IllegalStateException("Check failed.");
                        }
                    } else if (outputIndex >= 0) {
                        progress = true;
                        try {
                            // Microseconds to frames, rounded to nearest: 1000000 us gives
                            // (44100000000 + 500000) / 1000000 = 44100.
                            long pts = ((bufferInfo.presentationTimeUs * 44100) + 500000) / 1000000;
                            // Frames of this buffer that lie before the current position are dropped
                            long diffFrames = currentFrame - pts;
                            long maxFrames = bufferInfo.size / 4;
                            long offsetInFrames = RangeUtils.coerceInLong(diffFrames, maxFrames);
                            // With currentFrame 44200, pts 44100 and a 4096-byte buffer (1024
                            // frames), a diff of 100 frames skips 400 bytes and keeps 3696.
                            int offsetInBytes = ((int) offsetInFrames) * 4;
                            // When the whole buffer lies before currentFrame nothing is kept, but
                            // the end-of-stream flag is still honoured.
                            if (bufferInfo.size > offsetInBytes) {
                                pcmBuffer = new byte[bufferInfo.size - offsetInBytes];
                                ByteBuffer out = codec.getOutputBuffer(outputIndex);
                                Intrinsics.checkNotNull(out);
                                ((Buffer) out).position(bufferInfo.offset + offsetInBytes);
                                ((Buffer) out).limit(bufferInfo.offset + bufferInfo.size);
                                out.get(pcmBuffer);
                            }
                            if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                                outputEnded = true;
                            }
                        } finally {
                            // Runs even if copying throws, so the codec always gets its output
                            // buffer back.
                            codec.releaseOutputBuffer(outputIndex, false);
                        }
                    }
                    if (SystemClock.elapsedRealtime() >= deadline) {
                        throw new IllegalStateException("Декодер AAC не отвечает");
                    }
                    // Sleeps only when neither input nor output moved, to avoid a busy spin.
                    if (!progress && !outputEnded && pcmBuffer.length == 0) {
                        Thread.sleep(1);
                    }
                }
            }
            // The output ended with no bytes left, so the request cannot be filled and an
            // exception is thrown instead of a short read.
            if (bufferOffset >= pcmBuffer.length) {
                throw new IllegalStateException("AAC-кэш оборван");
            }
            // Copies what the chunk holds, up to what buf still needs; the remainder stays for the
            // next call.
            int bytesToCopy = Math.min(size - pos, pcmBuffer.length - bufferOffset);
            System.arraycopy(pcmBuffer, bufferOffset, buf, pos, bytesToCopy);
            bufferOffset += bytesToCopy;
            pos += bytesToCopy;
        }
    }

    // Rethrows a checked exception without declaring it
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
