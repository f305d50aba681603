/*
 * Encodes stereo 44.1 kHz float PCM to AAC with Android MediaCodec and MediaMuxer, and measures
 * how far the codec shifts audio in time. encodeToAac streams a headerless little-endian float32
 * stereo file into a named codec, turning each sample into 16-bit PCM. It muxes the encoded frames
 * into an MP4 file and returns the encoder-delay the codec reports. calibratePriming builds a
 * synthetic file with a noise burst and sends it through encodeToAac and then AacDecoder. It finds
 * by correlation how many frames the burst moved. Both methods release their codec and muxer, or
 * delete their temporary files, whether they succeed or throw.
 */
package app.modules;

import kotlin.math.MathKt;
import kotlin.jvm.internal.Intrinsics;
import android.media.MediaCodec;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.os.SystemClock;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.ShortBuffer;
import java.util.HashMap;
import java.util.Random;

import app.progress.ProgressLambda;

public abstract class AacEncoder {
    public static final HashMap registry = new HashMap();

    /**
     * Returns the number of frames by which the decoded output lags the input. The test signal is
     * 16384 stereo frames of silence with a 1024-frame noise burst at frame 4096. The burst is
     * then located in the decoded left channel; for example, if it is found starting at frame
     * 6144, the result is 2048. Throws IllegalStateException when no offset correlates above 0.8.
     */
    public static int calibratePriming(File parent, String codecName) throws IOException, InterruptedException {
        File wavFile = File.createTempFile("aac-calibration-", ".f32", parent);
        File aacFile = new File(wavFile.getPath() + ".m4a");
        try {
            float[] noise = new float[1024];
            // A fixed seed gives the same burst on every run, so results from separate calls are
            // comparable; values fall in [-0.35, 0.35).
            Random rng = new Random(41371L);
            for(int ni = 0; ni < 1024; ni++) {
                noise[ni] = (rng.nextFloat() - 0.5f) * 0.70f;
            }
            // 131072 bytes: 16384 frames × 2 channels × 4 bytes per float, a positive multiple of
            // 8 as encodeToAac requires.
            ByteBuffer pcmData = ByteBuffer.allocate(1024 * 16 * 8)
                    .order(ByteOrder.LITTLE_ENDIAN);
            for(int fi = 0; fi < 16384; fi++) {
                float sample = 0.f;
                // Only frames 4096 to 5119 carry the burst and the rest stay zero, which leaves
                // silence on both sides for the codec's delay.
                int impulseIdx = fi - 4096;
                if (impulseIdx >= 0 && impulseIdx < 1024) {
                    sample = noise[impulseIdx];
                }
                // Both channels get the same sample, so reading only the left channel later loses
                // nothing.
                for(int ch = 0; ch < 2; ch++) {
                    pcmData.putFloat(sample);
                }
            }
            byte[] rawBytes = pcmData.array();
            Intrinsics.checkNotNullExpressionValue(rawBytes, "array(...)");
            try(FileOutputStream fos = new FileOutputStream(wavFile)) {
                fos.write(rawBytes);
            }
            encodeToAac(wavFile, aacFile, codecName, new ProgressLambda(6));
            // 65536 bytes: room for 16384 interleaved 16-bit stereo frames, the same frame count
            // that was encoded.
            byte[] decodedBytes = new byte[1024 * 16 * 2 * 2];
            AacDecoder decoder = new AacDecoder(aacFile, 0);
            try {
                decoder.readPcm(decodedBytes, decodedBytes.length);
            } finally {
                decoder.close();
            }
            ShortBuffer decodedShorts = ByteBuffer.wrap(decodedBytes)
                    .order(ByteOrder.LITTLE_ENDIAN)
                    .asShortBuffer();
            float[] decoded = new float[1024 * 16];
            // Even short indices are the left sample of each interleaved frame; dividing by 32768
            // maps them back to about [-1, 1).
            for(int di = 0; di < decoded.length; di++) {
                decoded[di] = (float) decodedShorts.get(di * 2) / 32768f;
            }
            // Energy of the reference burst, used to normalise each correlation score.
            double noiseEnergy = 0.0;
            for(int pi = 0; pi < 1024; pi++) {
                float p = noise[pi];
                noiseEnergy += (double)(p * p);
            }
            // Find the decoder offset where the noise burst correlates best
            double bestScore = Double.NEGATIVE_INFINITY;
            int bestOffset = -1;
            // Slides a 1024-frame window that starts at frame 4096 + shift, for shift 0 to 8192;
            // the last window ends at frame 13311, inside the 16384 decoded frames. The score dot
            // / sqrt(windowEnergy × noiseEnergy) is a normalised correlation: 1.0 for a positively
            // scaled copy of the burst, whatever its loudness.
            for(int shift = 0; shift < 8193; shift++) {
                double sourceEnergy = 0.0;
                double dot = 0.0;
                for(int k = 0; k < 1024; k++) {
                    float ds = decoded[shift + 4096 + k];
                    sourceEnergy += (double)(ds * ds);
                    dot += (double)(noise[k] * ds);
                }
                double product = sourceEnergy * noiseEnergy;
                // The floor keeps a silent window from dividing by zero; such a window then scores
                // about 0.
                if (product < 1.0E-20) {
                    product = 1.0E-20;
                }
                double score = (dot / Math.sqrt(product));
                // The strict comparison keeps the earliest shift when two scores tie.
                if (score > bestScore) {
                    bestOffset = shift;
                    bestScore = score;
                }
            }
            // A best score of 0.8 or less means the burst was not found reliably, so no delay is
            // returned.
            if (!(bestScore > 0.8)) {
                throw new IllegalStateException("Не удалось определить задержку AAC-кодека");
            }
            Log.i("StemAac", codecName + " priming=" + bestOffset + " correlation=" + bestScore);
            return bestOffset;
        } finally {
            // Both files are deleted on every exit; deleting aacFile is harmless if encoding
            // failed before creating it.
            wavFile.delete();
            aacFile.delete();
        }
    }

    /**
     * Encodes sourceF32 to AAC at 256 kbit/s in an MP4 file at outputAac, using the codec named
     * codecName. Throws IllegalArgumentException if the file is empty, its length is not a
     * multiple of 8 bytes, or a sample is not finite. onWorkProcessed receives the running total
     * of frames queued after each input buffer. Returns the output format's encoder-delay, or -1
     * if it has none. Interruption throws InterruptedException, and 30 s with no codec activity
     * throws IllegalStateException.
     */
    public static int encodeToAac(File sourceF32, File outputAac, String codecName, kotlin.jvm.functions.Function1 onWorkProcessed) throws IOException, InterruptedException {
        MediaFormat mediaFormat = MediaFormat.createAudioFormat("audio/mp4a-latm", 44100, 2);
        // Profile value 2 selects AAC LC.
        mediaFormat.setInteger("aac-profile", 2);
        mediaFormat.setInteger("bitrate", 256000);
        // 16384 bytes fits 4096 16-bit stereo frames, the most the loop places in one input
        // buffer.
        mediaFormat.setInteger("max-input-size", 16384);
        MediaCodec codec = MediaCodec.createByCodecName(codecName);
        Intrinsics.checkNotNullExpressionValue(codec, "createByCodecName(...)");
        MediaMuxer mediaMuxer = null;
        boolean muxerStarted = false;
        try {
            // Flag 1 configures the codec as an encoder; it must be started before buffers are
            // dequeued.
            codec.configure(mediaFormat, null, null, 1);
            codec.start();
            // Output format 0 is MPEG-4; the muxer gets its track only later, once the codec
            // reports its output format.
            mediaMuxer = new MediaMuxer(outputAac.getAbsolutePath(), 0);
            RandomAccessFile randomAccessFile = new RandomAccessFile(sourceF32, "r");
            try {
                if (randomAccessFile.length() > 0 && randomAccessFile.length() % 8 == 0) {
                    // 32768 bytes holds 4096 float stereo frames, matching the 4096 cap in the
                    // frame-count calculation.
                    byte[] pcmBytes = new byte[32768];
                    ByteBuffer pcmBuffer = ByteBuffer.wrap(pcmBytes).order(ByteOrder.LITTLE_ENDIAN);
                    long framesQueued = 0;
                    boolean inputDone = false;
                    // Stays -1 until the output format arrives.
                    int encoderDelay = -1;
                    int trackIndex = -1;
                    // Time of the last buffer queued with data or drained from the codec, used by
                    // the 30-second stall check.
                    long lastActivity = SystemClock.elapsedRealtime();
                    MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
                    while (true) {
                        if (Thread.currentThread().isInterrupted()) {
                            throw new InterruptedException();
                        }
                        boolean madeProgress = false;
                        if (!inputDone) {
                            // Both dequeue calls use a zero timeout, so one pass both feeds and
                            // drains without waiting on either side.
                            int inputIndex = codec.dequeueInputBuffer(0L);
                            if (inputIndex >= 0) {
                                ByteBuffer codecInput = codec.getInputBuffer(inputIndex);
                                Intrinsics.checkNotNull(codecInput);
                                ByteBuffer inputBuffer = codecInput.order(ByteOrder.LITTLE_ENDIAN);
                                ((Buffer) inputBuffer).clear();
                                // Frame count is the smallest of three values: buffer capacity / 4
                                // (a 16-bit stereo frame is 4 bytes), 4096 (the size of pcmBytes),
                                // and the frames left in the file (8 bytes each). For example,
                                // with a 16384-byte buffer and 1000 frames left, 1000 frames are
                                // read.
                                int frames = Math.min(inputBuffer.remaining() / 4,
                                        Math.min(4096, (int) ((randomAccessFile.length() - randomAccessFile.getFilePointer()) / 8)));
                                if (frames == 0) {
                                    // With no frames left, an empty buffer with flag 4 (end of
                                    // stream) is queued at the time just after the last frame.
                                    // After that the loop only drains output until the
                                    // end-of-stream output arrives.
                                    codec.queueInputBuffer(inputIndex, 0, 0, (framesQueued * 1000000) / 44100, 4);
                                    inputDone = true;
                                    madeProgress = true;
                                } else {
                                    randomAccessFile.readFully(pcmBytes, 0, frames * 8);
                                    ((Buffer) pcmBuffer).position(0);
                                    // Float32 stereo samples become 16-bit PCM for the encoder
                                    for (int s = 0; s < frames * 2; s++) {
                                        float f = pcmBuffer.getFloat();
                                        // Rejects NaN and infinities: both fail the comparison
                                        // with Float.MAX_VALUE.
                                        if (!(Math.abs(f) <= Float.MAX_VALUE)) {
                                            throw new IllegalArgumentException("Failed requirement.".toString());
                                        }
                                        // Each float goes through V0.d_2.p with bounds -1 and 1,
                                        // is scaled by 32768 and rounded, then goes through
                                        // V0.d_2.q with the 16-bit bounds before the cast. Samples
                                        // are written in the same interleaved order as they were
                                        // read.
                                        inputBuffer.putShort((short) V0.d_2.q(MathKt.roundToInt(V0.d_2.p(f, -1.0f, 1.0f) * 32768), -32768, 32767));
                                    }
                                    // Presentation time in microseconds comes from the frames
                                    // already queued: after 44100 frames, the next buffer is
                                    // stamped 1000000. framesQueued is a long, so the
                                    // multiplication is done in 64 bits.
                                    codec.queueInputBuffer(inputIndex, 0, frames * 4, (framesQueued * 1000000) / 44100, 0);
                                    framesQueued += frames;
                                    onWorkProcessed.invoke(Long.valueOf(framesQueued));
                                    lastActivity = SystemClock.elapsedRealtime();
                                    madeProgress = true;
                                }
                            }
                        }
                        int outputIndex = codec.dequeueOutputBuffer(bufferInfo, 0L);
                        // -2 signals that the output format is now known. The muxer track can only
                        // be added then, and any data that arrives before it fails the
                        // muxerStarted check below.
                        if (outputIndex == -2) {
                            MediaFormat outputFormat = codec.getOutputFormat();
                            Intrinsics.checkNotNullExpressionValue(outputFormat, "getOutputFormat(...)");
                            encoderDelay = outputFormat.containsKey("encoder-delay") ? outputFormat.getInteger("encoder-delay") : -1;
                            // Accepts -1 (absent) and values from 0 to 16384.
                            if (!(-1 <= encoderDelay && encoderDelay < 16385)) {
                                throw new IllegalArgumentException("Failed requirement.".toString());
                            }
                            trackIndex = mediaMuxer.addTrack(outputFormat);
                            mediaMuxer.start();
                            madeProgress = true;
                            muxerStarted = true;
                        } else {
                            if (outputIndex >= 0) {
                                try {
                                    // Flag 2 marks codec-config data, which the muxer already has
                                    // through the output format, so only non-empty media buffers
                                    // are written.
                                    if (bufferInfo.size > 0 && (bufferInfo.flags & 2) == 0) {
                                        if (!muxerStarted) {
                                            throw new IllegalStateException("Check failed.".toString());
                                        }
                                        ByteBuffer outputBuffer = codec.getOutputBuffer(outputIndex);
                                        Intrinsics.checkNotNull(outputBuffer);
                                        mediaMuxer.writeSampleData(trackIndex, outputBuffer, bufferInfo);
                                    }
                                } catch (Throwable writeError) {
                                    // The buffer is handed back to the codec before the error
                                    // propagates.
                                    codec.releaseOutputBuffer(outputIndex, false);
                                    throw writeError;
                                }
                                codec.releaseOutputBuffer(outputIndex, false);
                                lastActivity = SystemClock.elapsedRealtime();
                                // Flag 4 on output means the encoder has emitted everything. The
                                // file, muxer and codec are then closed in that order and the
                                // delay is returned; a failing codec.stop is ignored so that
                                // release still runs.
                                if ((bufferInfo.flags & 4) != 0) {
                                    randomAccessFile.close();
                                    mediaMuxer.stop();
                                    mediaMuxer.release();
                                    try {
                                        codec.stop();
                                    } catch (Throwable ignored) {
                                    }
                                    codec.release();
                                    return encoderDelay;
                                }
                                madeProgress = true;
                            }
                        }
                        // 30000 ms with neither queued data nor drained output aborts the encode.
                        if (SystemClock.elapsedRealtime() - lastActivity >= 30000) {
                            throw new IllegalStateException("AAC-кодек не отвечает");
                        }
                        // Sleeps only on passes that did nothing, so an idle wait does not spin at
                        // full speed.
                        if (!madeProgress) {
                            Thread.sleep(1L);
                        }
                    }
                } else {
                    // Reached when the source is empty or ends in a partial frame.
                    throw new IllegalArgumentException("Failed requirement.".toString());
                }
            } catch (Throwable readError) {
                V0.d_2.n(randomAccessFile, readError);
                throw readError;
            }
        } catch (Throwable error) {
            // stop is attempted only after mediaMuxer.start has run, and its own failure is
            // swallowed so that the original error is the one rethrown.
            if (muxerStarted && mediaMuxer != null) {
                try {
                    mediaMuxer.stop();
                } catch (Throwable ignored) {
                }
            }
            if (mediaMuxer != null) {
                mediaMuxer.release();
            }
            try {
                codec.stop();
            } catch (Throwable ignored) {
            }
            codec.release();
            throw error;
        }
    }
}
