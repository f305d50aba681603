/*
 * Decodes an audio track into 32-bit float stereo frames written to a caller-supplied
 * OutputStream, and also parses quota JSON, runs a bound worker service, derives track cache keys
 * and lazily creates two singletons. decodeFile, decodeWithExtractor and fetchAudio set up a
 * MediaExtractor and call decodeTrack, which takes one of three paths (OfflineDecoder, raw PCM, or
 * MediaCodec). Each path feeds 16-bit or float samples through writePcmSamples, then an optional
 * PcmProcessor, then writeFrames. HLS raw streams go to transcodeAacStream instead, which cuts
 * ADTS frames out itself and shares drainDecoder and the same write chain. One decode's state
 * (format flag, channel count, encoding, scratch buffer and running byte count) lives in holder
 * objects passed to every helper, and applyTrackFormat must run once before any sample is written.
 */
package app.modules;

import android.content.Context;
import android.content.Intent;
import android.media.MediaCodec;
import android.media.MediaDataSource;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Messenger;
import android.os.SystemClock;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.security.MessageDigest;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONObject;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Ref;

import app.audio.PcmFormat;
import app.audio.PcmProcessor;
import app.audio.ProcessingException;
import app.collections2.ArraysUtils;
import app.welritia.util.LkmpUtils;
import app.welritia.util.MediaUtils;
import app.core.DefaultHandlers;
import app.functions.ActionHandler;
import app.functions.ResultCallback;
import app.lambdas.HexFormatter;
import app.text.CharsetKit;
import app.text.StringChecks;
import CharsetKit.StringUtils;
import app.tracks.ModuleAccessKey;
import app.ui.ActionLambda;
import app.ui.DefaultValueSupplier;
import app.util.FloatHolder;
import app.util.FormatFlag;
import app.util.KotlinPreconditions;
import app.util.LongHolder;
import sylario.lkmp.audio.modules.ModuleWorkerService;
import sylario.mp3decoder.OfflineDecoder;

/**
 * The static helpers keep no state between calls, while getInstance and getManager lock on the
 * TrackPcmDecoder instance they are called on.
 */
public final class TrackPcmDecoder {
    private static final String TAG = "TrackPcmDecoder";
    /**
     * Each MediaCodec dequeue waits at most this many microseconds (10 ms), so the decode loops
     * wake often enough to check interrupts and the stall timer.
     */
    private static final int TIMEOUT_US = 10_000;

    /**
     * Builds an AccessStatus from the quota JSON; a missing or mistyped key makes the org.json
     * getter throw, and that exception is rethrown unchecked.
     */
    public static final AccessStatus parseStatus(ModuleAccount account, JSONObject quota) {
        try {
            boolean premium = quota.getBoolean("premium");
            // A negative limit becomes 0, so the clamp below always has a valid range.
            int limit = Math.max(0, quota.getInt("limit"));
            String userId = account.userId;
            // Premium accounts report 0 remaining; otherwise remaining is clamped into 0..limit,
            // e.g. limit 10 with remaining 15 gives 10, and remaining -3 gives 0.
            int remaining = premium ? 0 : LkmpUtils.coerceInInt(quota.getInt("remaining"), 0, limit);
            return new AccessStatus(remaining, limit, userId, premium);
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }
    /** The name AccessStatusTask calls parseStatus by. */
    public static final AccessStatus parseAccessStatus(ModuleAccount account, JSONObject quota) {
        return parseStatus(account, quota);
    }

    /**
     * Decodes a local file into pcmTarget, first letting decodeTrack try OfflineDecoder and, if
     * that reports the format unsupported, decoding again with MediaCodec.
     */
    public static void decodeFile(File compressedSource, File pcmTarget, ActionLambda onProgress)
            throws ProcessingException, UnsupportedFormatException, IOException, InterruptedException {
        long started = SystemClock.elapsedRealtime();
        try {
            try {
                // Passing true lets decodeTrack try createLkmpDecoder first; a rejected
                // configuration or a decode failure on that path surfaces as
                // UnsupportedFormatException.
                decodeWithExtractor(compressedSource, true, onProgress, new FileStreamProvider(pcmTarget, 0));
            } catch (UnsupportedFormatException exception) {
                Log.i(TAG, "Native format unsupported; retrying with MediaCodec");
                // The retry opens the target again through a second FileStreamProvider, and the
                // false flag keeps decodeTrack on the raw PCM or MediaCodec path.
                decodeWithExtractor(compressedSource, false, onProgress, new FileStreamProvider(pcmTarget, 1));
            }
        } catch (Exception exception) {
            // Any failure, including one from the retry, removes the partial output, and the same
            // exception is rethrown.
            pcmTarget.delete();
            throw exception;
        } finally {
            // The elapsed time is logged on success and on failure alike.
            Log.i(TAG, "Preparation took " + (SystemClock.elapsedRealtime() - started) + " ms");
        }
    }

    /**
     * Selects the first audio track, picks a decoder and writes every decoded frame through
     * writePcmSamples into the stream that openOutput returns. Progress goes to onProgress as a
     * percentage, and an interrupt of the calling thread ends the OfflineDecoder and MediaCodec
     * loops with InterruptedException.
     */
    public static void decodeTrack(MediaExtractor extractor, boolean checkM4aQuality, ResultCallback onProgress, boolean zeroFillCorruptFrames, Function0 openOutput)
            throws ProcessingException, UnsupportedFormatException, IOException, InterruptedException {
        MediaCodec decoder = null;
        OfflineDecoder lkmpDecoder = null;
        PcmProcessor processor = new PcmProcessor();
        try {
            Integer trackIndex = null;
            // Only the first track whose MIME type starts with "audio/" is used; all later tracks
            // are ignored.
            for (int index : LkmpUtils.rangeUntil(0, extractor.getTrackCount())) {
                String mime = extractor.getTrackFormat(index).getString(MediaFormat.KEY_MIME);
                if (mime != null && StringChecks.startsWith(mime, "audio/", false)) {
                    trackIndex = index;
                    break;
                }
            }
            if (trackIndex == null) {
                throw new IllegalStateException("В файле нет аудиодорожки");
            }
            MediaFormat format = extractor.getTrackFormat(trackIndex);
            extractor.selectTrack(trackIndex);
            // Without a duration totalUs stays 0, and each progress report in the loops below is
            // skipped.
            long totalUs = format.containsKey(MediaFormat.KEY_DURATION) ? format.getLong(MediaFormat.KEY_DURATION) : 0L;
            boolean pcmSource = KotlinPreconditions.areEqual(format.getString(MediaFormat.KEY_MIME), MediaFormat.MIMETYPE_AUDIO_RAW);
            // OfflineDecoder is tried only when the flag is set and the track is not raw PCM;
            // createLkmpDecoder returns null for formats it rejects, which leaves the MediaCodec
            // path.
            if (checkM4aQuality && !pcmSource) {
                lkmpDecoder = createLkmpDecoder(format);
            }
            String decoderName = lkmpDecoder != null ? "LKMP" : pcmSource ? "PCM" : "MediaCodec";
            Log.i(TAG, "Decoder=" + decoderName + ", format=" + format);
            if (!pcmSource && lkmpDecoder == null) {
                String mime = format.getString(MediaFormat.KEY_MIME);
                KotlinPreconditions.checkNotNull(mime);
                decoder = MediaCodec.createDecoderByType(mime);
                decoder.configure(format, null, null, 0);
                decoder.start();
            }
            // Until applyTrackFormat runs, the holders assume 2 channels and encoding 2, which is
            // 16-bit PCM.
            FormatFlag formatInitialized = new FormatFlag();
            FloatHolder channelCount = new FloatHolder();
            channelCount.value = 2;
            FloatHolder encoding = new FloatHolder();
            encoding.value = 2;
            LongHolder outputBytes = new LongHolder();
            // Holds a System.nanoTime value, compared below against 30 s in nanoseconds; it is
            // taken before the first output, so a decoder that never produces anything also times
            // out.
            long lastOutputMs = System.nanoTime();
            // The output stream is closed on every exit from this block, before the finally below
            // releases the decoders.
            try (OutputStream output = (OutputStream) openOutput.invoke()) {
                // Scratch buffer for writeFrames: 65536 bytes hold 8192 stereo float frames per
                // write, and it must be heap-backed because writeFrames calls array() on it.
                ByteBuffer byteBuffer = ByteBuffer.allocate(65536).order(ByteOrder.LITTLE_ENDIAN);
                if (lkmpDecoder != null) {
                    // This path sees no format-changed event, so channel count and encoding come
                    // from the track format before the first packet.
                    applyTrackFormat(formatInitialized, channelCount, encoding, processor, format);
                    ByteBuffer inputBuffer = ByteBuffer.allocateDirect(65536);
                    ByteBuffer packet = ByteBuffer.allocateDirect(32768).order(ByteOrder.LITTLE_ENDIAN);
                    boolean mp3 = KotlinPreconditions.areEqual(format.getString(MediaFormat.KEY_MIME), MediaFormat.MIMETYPE_AUDIO_MPEG);
                    int encoderDelaySamples = format.containsKey(MediaFormat.KEY_ENCODER_DELAY) ? format.getInteger(MediaFormat.KEY_ENCODER_DELAY) : 0;
                    int encoderPaddingSamples = format.containsKey(MediaFormat.KEY_ENCODER_PADDING) ? format.getInteger(MediaFormat.KEY_ENCODER_PADDING) : 0;
                    // Delay and padding outside 0..65536 samples are rejected as unsupported.
                    if (encoderDelaySamples < 0 || encoderDelaySamples >= 65537 || encoderPaddingSamples < 0 || encoderPaddingSamples >= 65537) throw new UnsupportedFormatException();
                    // MP3 padding from 1 to 528 is rejected, which keeps trimBytes below from
                    // going negative.
                    if (mp3 && encoderPaddingSamples >= 1 && encoderPaddingSamples < 529) throw new UnsupportedFormatException();
                    // Bytes to drop from the start, counted as 16-bit samples: stereo MP3 with
                    // delay 576 gives (576 + 529) * 2 * 2 = 4420 bytes.
                    int skipBytes = (encoderDelaySamples + (mp3 ? 529 : 0)) * channelCount.value * 2;
                    // Bytes held back from the end: stereo MP3 with padding 1000 gives (1000 -
                    // 529) * 2 * 2 = 1884 bytes; a padding of 0 gives 0.
                    int trimBytes = (encoderPaddingSamples - (mp3 && encoderPaddingSamples > 0 ? 529 : 0)) * channelCount.value * 2;
                    // After compact, pending keeps at most trimBytes, so room for trimBytes plus
                    // one full packet is enough for every put.
                    ByteBuffer pending = ByteBuffer.allocateDirect(trimBytes + packet.capacity()).order(ByteOrder.LITTLE_ENDIAN);
                    while (true) {
                        if (Thread.currentThread().isInterrupted()) throw new InterruptedException();
                        inputBuffer.clear();
                        int size = extractor.readSampleData(inputBuffer, 0);
                        if (size < 0) break;
                        packet.clear();
                        int packetSize = lkmpDecoder.decode(inputBuffer, size, packet);
                        // A negative result means OfflineDecoder failed; decodeFile answers the
                        // resulting UnsupportedFormatException by decoding again with MediaCodec.
                        if (packetSize < 0) throw new UnsupportedFormatException();
                        // Silence is substituted only for MP3 and only when zeroFillCorruptFrames
                        // is set, which fetchAudio does when its HLS source reports a positive
                        // length.
                        if (packetSize == 0 && mp3 && zeroFillCorruptFrames) {
                            // Substitute silence for a frame that decoded to nothing
                            int decodedSamples = ((inputBuffer.get(1) >>> 3 & 3) == 3 ? 1_152 : 576) * channelCount.value;
                            // packetSize counts bytes, e.g. stereo with 1152 samples per channel
                            // gives 2304 samples and 4608 bytes.
                            packetSize = decodedSamples * 2;
                            for (int sample = 0; sample < decodedSamples; sample++) packet.putShort((short) 0);
                        }
                        packet.limit(packetSize);
                        // The start skip can span several packets; skipBytes counts down until it
                        // reaches 0.
                        int initialSkip = Math.min(skipBytes, packetSize);
                        packet.position(initialSkip);
                        skipBytes -= initialSkip;
                        pending.put(packet);
                        pending.flip();
                        // All but the last trimBytes of the stream so far can be written, e.g.
                        // 5000 pending bytes with trimBytes 1884 writes 3116 and holds 1884.
                        int writable = Math.max(0, pending.remaining() - trimBytes);
                        if (writable > 0) {
                            // The slice shares content with pending, so writing it does not move
                            // pending's position; that is set just below.
                            ByteBuffer samples = pending.slice().order(ByteOrder.LITTLE_ENDIAN);
                            samples.limit(writable);
                            writePcmSamples(encoding, processor, channelCount, byteBuffer, outputBytes, output, samples);
                            pending.position(writable);
                        }
                        // compact moves the held tail to the front so the next packet is appended
                        // after it, and the tail left at end of stream is never written.
                        pending.compact();
                        // Progress is the extractor's sample time as a percentage of the duration,
                        // clamped to 0..100; 30 s into a 120 s track gives 25.
                        if (totalUs > 0) onProgress.onResult(LkmpUtils.coerceInInt((int) (extractor.getSampleTime() * 100 / totalUs), 0, 100));
                        extractor.advance();
                    }
                    // With no padding information, an MP3 that produced output gets 1058 *
                    // channels zero bytes appended, which is 529 samples per channel of 16-bit
                    // silence.
                    if (mp3 && encoderPaddingSamples == 0 && outputBytes.value > 0) {
                        ByteBuffer delayFlush = ByteBuffer.allocateDirect(1_058 * channelCount.value).order(ByteOrder.LITTLE_ENDIAN);
                        writePcmSamples(encoding, processor, channelCount, byteBuffer, outputBytes, output, delayFlush);
                    }
                    // Output the PcmProcessor still holds after the last input is written only
                    // after queueEndOfStream.
                    if (processor.isActive()) {
                        processor.queueEndOfStream();
                        drainProcessor(processor, channelCount, byteBuffer, outputBytes, output);
                    }
                    // An OfflineDecoder run that writes nothing counts as unsupported, so
                    // decodeFile retries with MediaCodec.
                    if (outputBytes.value == 0) throw new UnsupportedFormatException();
                    onProgress.onResult(100);
                } else if (pcmSource) {
                    applyTrackFormat(formatInitialized, channelCount, encoding, processor, format);
                    // Raw PCM samples are copied in packets of up to 1 MiB with no decoder in
                    // between.
                    ByteBuffer packet = ByteBuffer.allocateDirect(1024 * 1024).order(ByteOrder.LITTLE_ENDIAN);
                    while (true) {
                        packet.clear();
                        int size = extractor.readSampleData(packet, 0);
                        if (size < 0) break;
                        // Position and limit are set explicitly so exactly the size bytes just
                        // read are written.
                        packet.position(0);
                        packet.limit(size);
                        writePcmSamples(encoding, processor, channelCount, byteBuffer, outputBytes, output, packet);
                        extractor.advance();
                    }
                    if (processor.isActive()) {
                        processor.queueEndOfStream();
                        drainProcessor(processor, channelCount, byteBuffer, outputBytes, output);
                    }
                    // A raw track that produced no bytes fails here instead of leaving an empty
                    // output.
                    if (outputBytes.value <= 0L) throw new IllegalArgumentException("Failed requirement.");
                } else if (decoder != null) {
                    MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
                    // Once end of stream is queued, only output is dequeued until the codec flags
                    // its own end of stream.
                    boolean inputEnded = false;
                    while (true) {
                        if (Thread.currentThread().isInterrupted()) throw new InterruptedException();
                        if (!inputEnded) {
                            int inputId = decoder.dequeueInputBuffer(TIMEOUT_US);
                            if (inputId >= 0) {
                                ByteBuffer input = decoder.getInputBuffer(inputId);
                                KotlinPreconditions.checkNotNull(input);
                                int size = extractor.readSampleData(input, 0);
                                if (size < 0) {
                                    // An empty buffer carrying the end-of-stream flag tells the
                                    // codec that no more input follows.
                                    decoder.queueInputBuffer(inputId, 0, 0, 0L, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                                    inputEnded = true;
                                } else {
                                    long pts = extractor.getSampleTime();
                                    // Negative sample times are queued as 0.
                                    decoder.queueInputBuffer(inputId, 0, size, pts < 0 ? 0L : pts, 0);
                                    extractor.advance();
                                }
                            }
                        }
                        int outputId = decoder.dequeueOutputBuffer(bufferInfo, TIMEOUT_US);
                        // The codec reports its output format before the first sample buffer, and
                        // applyTrackFormat rejects a second report.
                        if (outputId == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                            applyTrackFormat(formatInitialized, channelCount, encoding, processor, decoder.getOutputFormat());
                        } else if (outputId >= 0) {
                            try {
                                if (bufferInfo.size > 0) {
                                    // A sample buffer before the format was applied is an error,
                                    // since channel count and encoding would still be the
                                    // defaults.
                                    if (!formatInitialized.value)
                                        throw new IllegalStateException("Check failed.");
                                    ByteBuffer samples = decoder.getOutputBuffer(outputId);
                                    KotlinPreconditions.checkNotNull(samples);
                                    // Only the bytes between offset and offset + size are valid,
                                    // and the slice makes them start at position 0.
                                    samples.position(bufferInfo.offset);
                                    samples.limit(bufferInfo.offset + bufferInfo.size);
                                    ByteBuffer order = samples.slice().order(ByteOrder.LITTLE_ENDIAN);
                                    KotlinPreconditions.checkNotNull(order);
                                    writePcmSamples(encoding, processor, channelCount, byteBuffer, outputBytes, output, order);
                                    // Each written buffer restarts the 30 s stall timer.
                                    lastOutputMs = System.nanoTime();
                                    if (totalUs > 0) {
                                        onProgress.onResult(LkmpUtils.coerceInInt((int) (bufferInfo.presentationTimeUs * 100 / totalUs), 0, 100));
                                    }
                                }
                            } finally {
                                // Each dequeued buffer is returned to the codec even when writing
                                // it throws.
                                decoder.releaseOutputBuffer(outputId, false);
                            }
                            // At the codec's end of stream the processor is flushed, and an empty
                            // result fails the decode.
                            if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                                if (processor.isActive()) {
                                    processor.queueEndOfStream();
                                    drainProcessor(processor, channelCount, byteBuffer, outputBytes, output);
                                }
                                if (outputBytes.value <= 0L) throw new IllegalArgumentException("Декодер не вернул звук");
                                break;
                            }
                        }
                        // If no output buffer was written for 30 s, the codec is treated as hung.
                        if (System.nanoTime() - lastOutputMs >= 30_000_000_000L) {
                            throw new IllegalStateException("Декодер не отвечает");
                        }
                    }
                } else {
                    // Reached only if none of the three paths was set up.
                    throw new IllegalStateException("Required value was null.");
                }
            }
        } finally {
            if (lkmpDecoder != null) {
                // The OfflineDecoder is closed even when decoding failed.
                lkmpDecoder.close();
            }
            if (decoder != null) {
                try {
                    // A failure in stop is ignored so that release still runs.
                    decoder.stop();
                } catch (Exception ignored) {
                }
            }
            if (decoder != null) {
                decoder.release();
            }
            // The processor is reset on every exit so that it holds no input between decodes.
            processor.reset();
        }
    }

    /**
     * The first holder is the encoding and the second the channel count. Float input (encoding 4)
     * is converted to 16-bit first; the samples then go through the PcmProcessor when it is
     * active, or straight to writeFrames.
     */
    public static final void writePcmSamples(FloatHolder floatHolder, PcmProcessor audioProcessor, FloatHolder floatHolder2, ByteBuffer byteBuffer, LongHolder longHolder, OutputStream outputStream, ByteBuffer byteBuffer2) throws IOException {
        if (floatHolder.value == 4) {
            // Each 4-byte float becomes a 2-byte short, so half the input length is enough.
            ByteBuffer order = ByteBuffer.allocateDirect(byteBuffer2.remaining() / 2).order(ByteOrder.LITTLE_ENDIAN);
            while (byteBuffer2.remaining() >= 4) {
                float sample = byteBuffer2.getFloat();
                // This test fails for NaN and for both infinities, which are rejected.
                if (!(Math.abs(sample) <= Float.MAX_VALUE)) {
                    throw new IllegalArgumentException("Failed requirement.");
                }
                // The sample is clamped to -1..1, scaled by 32768, rounded and clamped to the
                // short range: 1.0 gives 32767, -1.0 gives -32768 and 0.5 gives 16384.
                order.putShort((short) LkmpUtils.coerceInInt(MediaUtils.roundToInt(LkmpUtils.coerceInFloat(sample, -1.0f, 1.0f) * 32768), -32768, 32767));
            }
            order.flip();
            // The input buffer's position is left where it was, since reading continues from the
            // converted copy.
            byteBuffer2 = order;
        }
        // After the PcmProcessor takes the input, drainProcessor writes out whatever output it has
        // ready.
        if (audioProcessor.isActive()) {
            audioProcessor.queueInput(byteBuffer2);
            drainProcessor(audioProcessor, floatHolder2, byteBuffer, longHolder, outputStream);
        } else {
            writeFrames(floatHolder2, byteBuffer, longHolder, outputStream, byteBuffer2);
        }
    }
    /**
     * Reads channel count and PCM encoding from the format into the holders and configures the
     * PcmProcessor for it; it may run only once per decode.
     */
    public static final void applyTrackFormat(FormatFlag formatFlag, FloatHolder floatHolder, FloatHolder floatHolder2, PcmProcessor audioProcessor, MediaFormat mediaFormat) throws ProcessingException {
        // A second call means the format changed mid-track, which is rejected.
        if (formatFlag.value) {
            throw new IllegalStateException("Формат аудио изменился внутри трека");
        }
        int integer = mediaFormat.getInteger(MediaFormat.KEY_CHANNEL_COUNT);
        floatHolder.value = integer;
        // Only 1 or 2 channels pass; the holder is already set when this throws.
        if (1 > integer || integer >= 3) {
            throw new IllegalArgumentException("Поддерживается моно и стерео");
        }
        // 2 and 4 match the Android AudioFormat encodings for 16-bit and float PCM, and 16-bit is
        // assumed when the key is absent.
        int integer2 = mediaFormat.containsKey(MediaFormat.KEY_PCM_ENCODING) ? mediaFormat.getInteger(MediaFormat.KEY_PCM_ENCODING) : 2;
        floatHolder2.value = integer2;
        if (!(integer2 == 2 || integer2 == 4)) {
            throw new IllegalArgumentException("Failed requirement.");
        }
        // The processor is given a 44100 Hz output rate and configured with the track's own rate
        // and channel count; whether it is active afterwards decides if samples pass through it.
        audioProcessor.outputSampleRateHz = 44100;
        audioProcessor.configure(new PcmFormat(mediaFormat.getInteger(MediaFormat.KEY_SAMPLE_RATE), floatHolder.value, 2));
        audioProcessor.flush();
        // Set last, so a format that fails a check leaves the flag cleared.
        formatFlag.value = true;
    }
    /**
     * Pulls processor output until getOutput returns an empty buffer, writing each chunk as
     * frames.
     */
    public static final void drainProcessor(PcmProcessor audioProcessor, FloatHolder floatHolder, ByteBuffer byteBuffer, LongHolder longHolder, OutputStream outputStream) throws IOException {
        while (true) {
            ByteBuffer processed = audioProcessor.getOutput();
            if (!processed.hasRemaining()) {
                return;
            }
            writeFrames(floatHolder, byteBuffer, longHolder, outputStream, processed);
        }
    }
    /**
     * Reads little-endian 16-bit samples and writes each frame as two little-endian floats, left
     * then right, scaled by 1/32768. For mono, the one sample fills both channels.
     */
    public static final void writeFrames(FloatHolder floatHolder, ByteBuffer byteBuffer, LongHolder longHolder, OutputStream outputStream, ByteBuffer byteBuffer2) throws IOException {
        byteBuffer2.order(ByteOrder.LITTLE_ENDIAN);
        // Only whole frames are read, so a trailing partial frame stays unread in the source
        // buffer.
        while (byteBuffer2.remaining() >= floatHolder.value * 2) {
            byteBuffer.clear();
            // Each pass fills the scratch buffer until it has less than 8 bytes free or the input
            // runs out of whole frames.
            while (byteBuffer2.remaining() >= floatHolder.value * 2 && byteBuffer.remaining() >= 8) {
                float left = ((float) byteBuffer2.getShort()) / 32_768.0f;
                float right = floatHolder.value == 1 ? left : ((float) byteBuffer2.getShort()) / 32_768.0f;
                byteBuffer.putFloat(left);
                byteBuffer.putFloat(right);
            }
            // The running total counts float bytes written; past 536870912 bytes (512 MiB,
            // 67108864 frames, about 25 minutes at 44100 frames a second) the decode fails.
            longHolder.value += byteBuffer.position();
            if (longHolder.value > 536870912L) {
                throw new IllegalArgumentException("Трек слишком длинный для обработки");
            }
            // Only the filled part of the scratch buffer is written.
            outputStream.write(byteBuffer.array(), 0, byteBuffer.position());
        }
    }
    /**
     * Opens a local file with a fresh MediaExtractor and decodes it without zero-filling MP3
     * frames; the extractor is released however decodeTrack ends.
     */
    public static void decodeWithExtractor(File source, boolean checkOggMetadata, ActionLambda onProgress, Function0 openOutput)
            throws ProcessingException, UnsupportedFormatException, IOException, InterruptedException {
        MediaExtractor extractor = new MediaExtractor();
        try {
            extractor.setDataSource(source.getAbsolutePath());
            decodeTrack(extractor, checkOggMetadata, onProgress, false, openOutput);
        } finally {
            extractor.release();
        }
    }
    /**
     * Returns an OfflineDecoder for mono or stereo MPEG audio, or for AAC whose two-byte csd-0
     * matches the format's sample rate and channel count; null sends decodeTrack to MediaCodec.
     */
    public static OfflineDecoder createLkmpDecoder(final MediaFormat format) {
        String mime = format.getString(MediaFormat.KEY_MIME);
        int sampleRate = format.getInteger(MediaFormat.KEY_SAMPLE_RATE);
        int channelCount = format.getInteger(MediaFormat.KEY_CHANNEL_COUNT);
        if (channelCount < 1 || channelCount >= 3) return null;
        if (KotlinPreconditions.areEqual(mime, MediaFormat.MIMETYPE_AUDIO_AAC)) {
            ByteBuffer csd = format.getByteBuffer("csd-0");
            if (csd == null) return null;
            ByteBuffer duplicate = csd.duplicate();
            // Only a config of exactly two bytes is accepted.
            if (duplicate == null || duplicate.remaining() != 2) return null;
            int cfg = ((duplicate.get() & 255) << 8) | (duplicate.get() & 255);
            int[] rates = {96_000, 88_200, 64_000, 48_000, 44_100, 32_000, 24_000, 22_050, 16_000, 12_000, 11_025, 8_000, 7_350};
            // The top 5 bits must equal 2, or the track is left to MediaCodec.
            if (cfg >>> 11 != 2) return null;
            // Bits 7 to 10 index the rate table, and indices past its end give null.
            Integer configuredRate = ArraysUtils.getOrNull(cfg >>> 7 & 0xf, rates);
            // The config must agree with the track format, and its low three bits must be 0.
            if (configuredRate == null || configuredRate != sampleRate || (cfg >>> 3 & 0xf) != channelCount || (cfg & 7) != 0) {
                return null;
            }
        } else if (!KotlinPreconditions.areEqual(mime, MediaFormat.MIMETYPE_AUDIO_MPEG)) {
            return null;
        }
        // OfflineDecoder's first parameter is the MP3 flag.
        return new OfflineDecoder(KotlinPreconditions.areEqual(mime, MediaFormat.MIMETYPE_AUDIO_MPEG), sampleRate, channelCount);
    }

    /**
     * Binds ModuleWorkerService, hands it the request and blocks until the exchange ends, a
     * timeout passes or cancelCheck returns true. A response without "ok" true becomes an
     * IllegalStateException carrying its "error" text. It may not run on the main thread, because
     * the replies are handled there.
     */
    public static void runModuleService(
            final Context context,
            final Bundle request,
            ModuleEventHandler onProgress,
            Function0 shouldCancel,
            int flags
    ) {
        try {
            // Flag bit 4 replaces the progress handler and bit 8 replaces the cancel check with
            // fixed objects.
            ActionHandler progressHandler = (flags & 4) != 0 ? new DefaultHandlers(24) : onProgress;
            Function0 cancelCheck = (flags & 8) != 0 ? new DefaultValueSupplier(1) : shouldCancel;
            // Waiting on the main thread would block the Handler that receives the replies.
            if (KotlinPreconditions.areEqual(Looper.myLooper(), Looper.getMainLooper())) throw new IllegalStateException("Check failed.");
            AtomicReference<Bundle> response = new AtomicReference<>();
            CountDownLatch bound = new CountDownLatch(1);
            CountDownLatch finished = new CountDownLatch(1);
            AtomicBoolean running = new AtomicBoolean(true);
            // Replies are handled on the main looper by a ProgressCallback sharing the response
            // holder, the first latch and the running flag.
            Messenger messenger = new Messenger(new Handler(Looper.getMainLooper(), new ProgressCallback(response, bound, running, progressHandler)));
            ModuleServiceConnection connection = new ModuleServiceConnection(bound, finished, request, messenger);
            // A refused bind fails at once, before any wait.
            if (!context.bindService(new Intent(context, ModuleWorkerService.class), connection, Context.BIND_AUTO_CREATE)) {
                throw new IllegalStateException("Не удалось запустить модуль");
            }
            try {
                // Requests with "stream" may wait up to 24 hours, "probe" 90 s, and everything
                // else 30 minutes.
                long intTimeoutMs = request.getBoolean("stream") ? 24 * 60 * 60 * 1_000L : request.getBoolean("probe") ? 90_000L : 30 * 60 * 1_000L;
                long intDeadlineMs = SystemClock.elapsedRealtime() + intTimeoutMs;
                // The wait runs in 100 ms steps so a cancel or the deadline is noticed within
                // about 100 ms.
                while (!bound.await(100, TimeUnit.MILLISECONDS)) {
                    if ((Boolean) cancelCheck.invoke()) throw new InterruptedException("Обработка отменена");
                    if (SystemClock.elapsedRealtime() >= intDeadlineMs) throw new IllegalStateException("Модуль не отвечает");
                }
                // After the first latch, the second gets another 10 s.
                if (!finished.await(10, TimeUnit.SECONDS)) {
                    throw new IllegalStateException("Модуль не завершил работу");
                }
                Bundle intResponse = response.get();
                // No stored response counts as a failure of the worker process.
                if (intResponse == null) throw new IllegalStateException("Процесс модуля завершился с ошибкой");
                if (!intResponse.getBoolean("ok")) {
                    String error = intResponse.getString("error");
                    String message = error == null ? "Ошибка модуля" : error;
                    throw new IllegalStateException(message.toString());
                }
            } finally {
                // The running flag is cleared before unbinding so the callback can tell that the
                // caller has stopped waiting.
                running.set(false);
                context.unbindService(connection);
                context.stopService(new Intent(context, ModuleWorkerService.class));
                // The service is unbound and stopped on every exit, followed by a last wait of up
                // to 10 s for the second latch.
                finished.await(10, TimeUnit.SECONDS);
            }
        } catch (Throwable throwable) {
            // InterruptedException from a cancel is rethrown unchecked as well.
            throw sneakyThrow(throwable);
        }
    }
    /**
     * Decodes a remote track: an HLS playlist is read through HlsDataSource, any other URL is
     * given to MediaExtractor directly, and output streams come from callback.
     */
    public static void fetchAudio(String url, File mp3Target, long fileSize, int startSample, boolean usePro, ModuleTaskFactory callback)
            throws ProcessingException, UnsupportedFormatException, IOException, InterruptedException {
        MediaExtractor extractor = new MediaExtractor();
        // CacheStreamProvider and ValidatingOutputStream read the data source from this holder.
        final Ref.ObjectRef holder = new Ref.ObjectRef();
        try {
            String path = Uri.parse(url).getPath();
            // The check looks only at the URL path and ignores case, so a query string after
            // ".m3u8" does not hide it.
            if (path != null && StringChecks.endsWith(path, ".m3u8", true)) {
                // The data source gets fileSize less startSample less 44100, floored at 0.
                long size = fileSize - startSample - 44_100;
                holder.element = new HlsDataSource(
                    url,
                    mp3Target,
                    Math.max(0, size)
                    );
                // Raw streams skip MediaExtractor and are transcoded frame by frame into the
                // stream that callback creates for the source's contentLength.
                if (((HlsDataSource) holder.element).isRawStream()) {
                    Object obj = callback.createTask(((HlsDataSource) holder.element).contentLength);
                    try (OutputStream output = (OutputStream) obj) {
                            PreDrawListener mediaDataSource = new PreDrawListener((HlsDataSource) holder.element);
                            transcodeAacStream(mediaDataSource, output);
                            // A download error recorded on the source fails the whole fetch, even
                            // after the transcode returned.
                            Exception acceptedLength = ((HlsDataSource) holder.element).error;
                            if (acceptedLength != null) {
                                throw new IOException("Не удалось загрузить аудиосегмент", acceptedLength);
                            }
                                // The finally below still releases the extractor and closes the
                                // data source.
                                return;
                    }
                }
                extractor.setDataSource((MediaDataSource) holder.element);
            } else {
                extractor.setDataSource(url);
            }
            // Only a HLS source can give a positive length; plain URLs give 0, which also turns
            // off zero-filling of MP3 frames below.
            long decodeValue = ((HlsDataSource) holder.element) != null ? ((HlsDataSource) holder.element).contentLength : 0;
            decodeTrack(extractor, usePro, new HexFormatter(7), decodeValue > 0, new CacheStreamProvider(callback, decodeValue, holder));
        } finally {
            extractor.release();
            // Null for plain URLs, so only a HLS source is closed.
            HlsDataSource dataSource2 = (HlsDataSource) holder.element;
            if (dataSource2 != null) {
                dataSource2.close();
            }
        }
    }
    /** The sample rates of the ADTS sampling frequency index. */
    private static final int[] ADTS_SAMPLE_RATES = {96000, 88200, 64000, 48000, 44100, 32000, 24000, 22050, 16000, 12000, 11025, 8000, 7350};

    /**
     * Decodes a stream of ADTS AAC frames (HLS packed audio: each segment is an ID3 tag followed by
     * ADTS frames) into the same little-endian float stereo 44100 Hz frames that decodeTrack writes.
     * MediaExtractor stops at the tags between segments, so the frames are cut out here: ID3 tags
     * are skipped, bytes that start no frame are skipped one at a time, and each frame without its
     * header goes to an AAC decoder configured from the first header. A cut last frame ends the
     * stream.
     */
    public static void transcodeAacStream(MediaDataSource source, OutputStream output)
            throws ProcessingException, IOException, InterruptedException {
        MediaCodec decoder = null;
        PcmProcessor processor = new PcmProcessor();
        FormatFlag formatInitialized = new FormatFlag();
        FloatHolder channelCount = new FloatHolder();
        channelCount.value = 2;
        FloatHolder encoding = new FloatHolder();
        encoding.value = 2;
        LongHolder outputBytes = new LongHolder();
        ByteBuffer byteBuffer = ByteBuffer.allocate(65536).order(ByteOrder.LITTLE_ENDIAN);
        MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
        // Ten bytes cover an ID3 header, and the first 7 or 9 of them an ADTS header.
        byte[] header = new byte[10];
        // The 13-bit ADTS length field stops at 8191, so this buffer is already large enough.
        byte[] frame = new byte[8192];
        long position = 0;
        long frames = 0;
        // Replaced by the first frame's rate before any timestamp is computed.
        int sampleRate = 44100;
        try {
            while (true) {
                if (Thread.currentThread().isInterrupted()) throw new InterruptedException();
                int got = readFully(source, position, header, header.length);
                // Only a full 10-byte read is tested for a tag, so fewer than 10 bytes at the end
                // fall through to the length check.
                if (got == 10 && header[0] == 'I' && header[1] == 'D' && header[2] == '3') {
                    // The size is four 7-bit groups: bytes 00 00 02 01 give 2 << 7 | 1 = 257, so
                    // 267 bytes are skipped.
                    int size = (header[6] & 0x7f) << 21 | (header[7] & 0x7f) << 14 | (header[8] & 0x7f) << 7 | (header[9] & 0x7f);
                    // A footer (flag 0x10) adds another 10 bytes.
                    position += 10 + size + ((header[5] & 0x10) != 0 ? 10 : 0);
                    continue;
                }
                // Fewer than 7 bytes cannot hold a header, so they end the stream.
                if (got < 7) break;
                // The first byte must be 0xff, and the second must have its top four bits set and
                // bits 1 and 2 clear; otherwise the scan moves on one byte.
                if ((header[0] & 0xff) != 0xff || (header[1] & 0xf6) != 0xf0) {
                    position++;
                    continue;
                }
                // The frame length, header included, is 13 bits taken from bytes 3 to 5; bytes 00
                // 2E A0 give 0x2E << 3 | 5 = 373.
                int length = (header[3] & 0x03) << 11 | (header[4] & 0xff) << 3 | (header[5] & 0xe0) >>> 5;
                // Without a CRC (protection_absent 1) the header is 7 bytes, with one 9.
                int headerLength = (header[1] & 0x01) != 0 ? 7 : 9;
                int frequencyIndex = (header[2] >> 2) & 0x0f;
                // A length that leaves no payload, or a rate index past the table, is treated as a
                // false sync and skipped by one byte.
                if (length <= headerLength || frequencyIndex >= ADTS_SAMPLE_RATES.length) {
                    position++;
                    continue;
                }
                if (frame.length < length) frame = new byte[length];
                // A frame cut off at the end of the source ends the stream without decoding it.
                if (readFully(source, position, frame, length) < length) break;
                position += length;
                // Only the first frame's header configures the decoder; later headers are used
                // just for their length.
                if (decoder == null) {
                    // Object type is the 2-bit profile plus 1, and the channel configuration is 3
                    // bits spread over bytes 2 and 3.
                    int objectType = ((header[2] >> 6) & 0x03) + 1;
                    int channels = ((header[2] & 0x01) << 2) | ((header[3] >> 6) & 0x03);
                    sampleRate = ADTS_SAMPLE_RATES[frequencyIndex];
                    MediaFormat format = MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_AAC, sampleRate, channels);
                    // The AudioSpecificConfig the header stands for: object type, frequency index,
                    // channel configuration.
                    format.setByteBuffer("csd-0", ByteBuffer.wrap(new byte[]{
                        (byte) (objectType << 3 | frequencyIndex >> 1),
                        (byte) ((frequencyIndex & 1) << 7 | channels << 3)}));
                    decoder = MediaCodec.createDecoderByType(MediaFormat.MIMETYPE_AUDIO_AAC);
                    decoder.configure(format, null, null, 0);
                    decoder.start();
                }
                int inputId;
                // While no input buffer is free, ready output is drained without waiting so the
                // codec can free one.
                while ((inputId = decoder.dequeueInputBuffer(TIMEOUT_US)) < 0) {
                    if (Thread.currentThread().isInterrupted()) throw new InterruptedException();
                    drainDecoder(decoder, bufferInfo, 0L, formatInitialized, channelCount, encoding, processor, byteBuffer, outputBytes, output);
                }
                ByteBuffer input = decoder.getInputBuffer(inputId);
                KotlinPreconditions.checkNotNull(input);
                input.clear();
                // Only the payload after the header is queued.
                input.put(frame, headerLength, length - headerLength);
                // Every AAC frame holds 1024 samples.
                decoder.queueInputBuffer(inputId, 0, length - headerLength, frames * 1024 * 1_000_000L / sampleRate, 0);
                // Frame 43 at 44100 Hz was stamped 43 * 1024 * 1000000 / 44100 = 998458 µs.
                frames++;
                // Output is drained without waiting after each frame so buffers do not pile up in
                // the codec.
                drainDecoder(decoder, bufferInfo, 0L, formatInitialized, channelCount, encoding, processor, byteBuffer, outputBytes, output);
            }
            // A source with no valid ADTS frame fails here.
            if (decoder == null) throw new IllegalArgumentException("В файле нет аудиодорожки");
            int inputId;
            while ((inputId = decoder.dequeueInputBuffer(TIMEOUT_US)) < 0) {
                drainDecoder(decoder, bufferInfo, 0L, formatInitialized, channelCount, encoding, processor, byteBuffer, outputBytes, output);
            }
            // The end-of-stream buffer is stamped with the time just after the last frame.
            decoder.queueInputBuffer(inputId, 0, 0, frames * 1024 * 1_000_000L / sampleRate, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
            long lastOutput = System.nanoTime();
            long written = outputBytes.value;
            // Draining now waits 10 ms per dequeue until end of stream, and the 30 s stall timer
            // restarts whenever the byte count grows.
            while (!drainDecoder(decoder, bufferInfo, TIMEOUT_US, formatInitialized, channelCount, encoding, processor, byteBuffer, outputBytes, output)) {
                if (Thread.currentThread().isInterrupted()) throw new InterruptedException();
                if (outputBytes.value != written) {
                    written = outputBytes.value;
                    lastOutput = System.nanoTime();
                } else if (System.nanoTime() - lastOutput >= 30_000_000_000L) {
                    throw new IllegalStateException("Декодер не отвечает");
                }
            }
            // Output the PcmProcessor still holds is written only after its end of stream.
            if (processor.isActive()) {
                processor.queueEndOfStream();
                drainProcessor(processor, channelCount, byteBuffer, outputBytes, output);
            }
            if (outputBytes.value <= 0L) throw new IllegalArgumentException("Декодер не вернул звук");
        } finally {
            // stop failures are ignored so release still runs.
            if (decoder != null) {
                try {
                    decoder.stop();
                } catch (Exception ignored) {
                }
                decoder.release();
            }
            // The processor is reset on every exit so that it holds no input between decodes.
            processor.reset();
        }
    }

    /**
     * Writes every output buffer the decoder has ready (each dequeue waits up to timeoutUs) the way
     * decodeTrack does; true once the end of stream came out.
     */
    private static boolean drainDecoder(MediaCodec decoder, MediaCodec.BufferInfo bufferInfo, long timeoutUs, FormatFlag formatInitialized,
            FloatHolder channelCount, FloatHolder encoding, PcmProcessor processor, ByteBuffer byteBuffer,
            LongHolder outputBytes, OutputStream output) throws ProcessingException, IOException {
        while (true) {
            int outputId = decoder.dequeueOutputBuffer(bufferInfo, timeoutUs);
            // A format change is applied and draining goes on; a second one fails in
            // applyTrackFormat.
            if (outputId == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                applyTrackFormat(formatInitialized, channelCount, encoding, processor, decoder.getOutputFormat());
                continue;
            }
            // Any other negative status, such as no buffer ready within timeoutUs, ends this
            // drain.
            if (outputId < 0) return false;
            try {
                if (bufferInfo.size > 0) {
                    // Samples before any format was applied are rejected.
                    if (!formatInitialized.value) throw new IllegalStateException("Check failed.");
                    ByteBuffer samples = decoder.getOutputBuffer(outputId);
                    KotlinPreconditions.checkNotNull(samples);
                    samples.position(bufferInfo.offset);
                    samples.limit(bufferInfo.offset + bufferInfo.size);
                    writePcmSamples(encoding, processor, channelCount, byteBuffer, outputBytes, output, samples.slice().order(ByteOrder.LITTLE_ENDIAN));
                }
            } finally {
                // The buffer goes back to the codec even when writing it throws.
                decoder.releaseOutputBuffer(outputId, false);
            }
            if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) return true;
        }
    }

    /** Reads up to length bytes at position; fewer only at the end of the source. */
    private static int readFully(MediaDataSource source, long position, byte[] buffer, int length) throws IOException {
        int total = 0;
        while (total < length) {
            int read = source.readAt(position + total, buffer, total, length - total);
            // readAt returns -1 at end of source, and 0 is treated the same way so the loop cannot
            // spin.
            if (read <= 0) break;
            total += read;
        }
        return total;
    }

    /**
     * Derives a hex cache key from the track id: SHA-256 over a fixed prefix and the id, formatted
     * through HexFormatter.
     */
    public static String trackCacheKey(ModuleAccessKey visitor) {
        try {
            // A blank id fails, so no two id-less tracks can share one key.
            if (StringUtils.isBlank(visitor.getId())) {
                throw new IllegalArgumentException("У трека нет идентификатора");
            }
            // The prefix and charset are part of the key, so changing either changes every key.
            byte[] payload = ("lkmp-track-v2\n" + visitor.getId()).getBytes(CharsetKit.DEFAULT);
            // SHA-256 always yields 32 bytes, so every key has the same length.
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(payload);
            return ArraysUtils.joinToString(digest, new HexFormatter(4));
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    /**
     * Double-checked lazy creation of the AudioService singleton; the second read inside the lock
     * keeps two callers from each creating one.
     */
    public AudioService getInstance(Context context) {
        AudioService audioService = AudioService.instance;
        if (audioService == null) {
            synchronized (this) {
                AudioService audioService2 = AudioService.instance;
                if (audioService2 == null) {
                    // The singleton keeps the application context, not the caller's.
                    Context applicationContext = context.getApplicationContext();
                    AudioService audioService3 = new AudioService(applicationContext);
                    AudioService.instance = audioService3;
                    audioService = audioService3;
                } else {
                    audioService = audioService2;
                }
            }
        }
        return audioService;
    }

    /**
     * Same double-checked creation as getInstance, here for ModuleManager, locking on the same
     * instance.
     */
    public ModuleManager getManager(Context context) {
        ModuleManager moduleManager = ModuleManager.instance;
        if (moduleManager == null) {
            synchronized (this) {
                moduleManager = ModuleManager.instance;
                if (moduleManager == null) {
                    Context applicationContext = context.getApplicationContext();
                    ModuleManager createInstance = new ModuleManager(applicationContext);
                    ModuleManager.instance = createInstance;
                    moduleManager = createInstance;
                }
            }
        }
        return moduleManager;
    }

    // Rethrows checked exceptions without declaring them.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is unchecked, so the throwable leaves as it is; the RuntimeException
        // return type lets callers write throw sneakyThrow(t).
        throw (T) thrown;
    }
}
