/*
 * Decodes an audio source to 16-bit PCM with MediaCodec and pushes it to LKMPlayer's PCM output.
 * The source is either a single URL or file, or a list of HLS segments downloaded one ahead into
 * temp files. decode runs one LoadRequest from its start position to end of stream, calling
 * openSegment for each segment and waitIfPaused around writes. The volatile ticket identifies the
 * active request: replacing it or calling stop makes isCurrent false, and each loop then exits
 * through CancellationException. lock guards the paused flag and ticket hand-offs, and notifyAll
 * wakes any waiting decode or play loop.
 */
package app.playback;

import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import api.ApiTask;
import app.download.HlsSource;
import app.playlist.SegmentInfo;
import app.playlist.TrackRequestSpec;
import app.ui.DeferredAction;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;
import kotlin.ranges.RangesKt;
import kotlin.text.StringsKt;
import n0.D_2;

import java.io.File;
import java.io.IOException;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.Iterator;
import java.util.ListIterator;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import sylario.mp3decoder.LKMPlayer;

public final class PcmPlayer {
    public final ApiTask callback;
    public final File cacheDir;
    public final SessionCheckCallback fallback;
    public final Handler handler;
    public final long durationHint;
    public final ExecutorService executor;
    /**
     * Set by the play loop to a request whose decode ran to its end; setPaused compares it with
     * ticket to tell a finished request from one still playing.
     */
    public LoadRequest pendingTicket;
    public volatile boolean stopped;
    public final String url;
    public final boolean live;
    public final Object lock;
    public final SessionCheckCallback primary;
    /**
     * Compared by identity only; installing a new object cancels the decode running for the old
     * one at its next ensureCurrent check.
     */
    public volatile LoadRequest ticket;
    public volatile boolean paused;
    /**
     * Stays 0 until set, either by the live playlist in PlayTask or by openSegment for a non-HLS
     * source (track format, then hint, then a full sample scan).
     */
    public volatile long durationUs;
    /**
     * Written on the decode thread after each PCM write, in timeline microseconds: the buffer's
     * rebased timestamp plus the bytes written so far.
     */
    public volatile long positionUs;

    public PcmPlayer(String url, boolean live, File cacheDir, long durationHint, SessionCheckCallback downloadClient, SessionCheckCallback fallback, ApiTask callback) {
        Intrinsics.checkNotNullParameter(url, "url");
        this.url = url;
        this.live = live;
        this.cacheDir = cacheDir;
        this.durationHint = durationHint;
        this.primary = downloadClient;
        this.fallback = fallback;
        this.callback = callback;
        this.lock = new Object();
        this.handler = new Handler(Looper.getMainLooper());
        // A single thread shared by the live playlist load and all segment downloads, so queued
        // downloads run one at a time in submission order.
        this.executor = Executors.newSingleThreadExecutor();
        // Initial request object; decode reads its positionUs as the start point.
        this.ticket = new LoadRequest(0L);
    }

    /**
     * Throws once the player is stopped or the request is superseded; called inside every long
     * loop so a seek or stop unwinds decode through its finally blocks.
     */
    public static final void ensureCurrent(PcmPlayer pcmPlayer, LoadRequest loadRequest) {
        if (!pcmPlayer.isCurrent(loadRequest)) {
            throw new CancellationException();
        }
    }

    /**
     * Makes the prefetched segment current and opens an extractor on it, or on url when there are
     * no segments. It selects the first audio/ track and skips forward to near
     * loadRequest.positionUs. decode calls it once at the start and again at each segment change.
     * All state passes through the Ref holders so decode sees the new extractor, timestamps and
     * codec. The codec is created only on the first call; later calls only check that the new
     * segment's format matches.
     */
    public static final void openSegment(Ref.ObjectRef<SegmentFile> nextSegment, Ref.ObjectRef<SegmentFile> currentSegment, PcmPlayer pcmPlayer, Ref.ObjectRef<MediaExtractor> extractorRef, Ref.LongRef firstSampleUs, Ref.LongRef segmentStartUs, D_2 segments, Ref.IntRef segmentIndex, HlsSource hlsSource, LoadRequest loadRequest, Ref.ObjectRef<MediaFormat> formatRef, Ref.ObjectRef<MediaCodec> codecRef) throws IOException, InterruptedException, ExecutionException {
        Object found = null;
        SegmentFile segmentFile = nextSegment.element;
        currentSegment.element = segmentFile;
        if (segmentFile != null) {
            Future<?> future = segmentFile.task;
            Intrinsics.checkNotNullExpressionValue(future, "<get-task>(...)");
            // compute() is checked before each 25 ms poll; a false result cancels the download and
            // aborts this request.
            DeferredAction deferredAction = new DeferredAction(pcmPlayer, loadRequest, 11);
            while (true) {
                if (!((Boolean) deferredAction.compute()).booleanValue()) {
                    future.cancel(true);
                    throw new CancellationException();
                }
                try {
                    // Bounded wait, so the check above runs about every 25 ms; a failed download
                    // surfaces here as ExecutionException.
                    future.get(25L, TimeUnit.MILLISECONDS);
                    break;
                } catch (TimeoutException unused) {
                }
            }
        }
        // The segment is now held in currentSegment; a new prefetch may be set further down.
        nextSegment.element = null;
        MediaExtractor mediaExtractor = new MediaExtractor();
        extractorRef.element = mediaExtractor;
        File file = segmentFile != null ? segmentFile.file : null;
        // Without a downloaded file the extractor reads the player's url directly, which is the
        // non-HLS path.
        mediaExtractor.setDataSource(file != null ? file.getAbsolutePath() : pcmPlayer.url);
        Iterator<Integer> it = RangesKt.until(0, mediaExtractor.getTrackCount()).iterator();
        while (true) {
            if (!it.hasNext()) {
                break;
            }
            Object next = it.next();
            String string = mediaExtractor.getTrackFormat(((Number) next).intValue()).getString("mime");
            if (string != null && StringsKt.startsWith(string, "audio/", false)) {
                found = next;
                break;
            }
        }
        Integer num = (Integer) found;
        if (num == null) {
            throw new IOException("No audio track in segment");
        }
        int intValue = num.intValue();
        MediaFormat trackFormat = mediaExtractor.getTrackFormat(intValue);
        Intrinsics.checkNotNullExpressionValue(trackFormat, "getTrackFormat(...)");
        mediaExtractor.selectTrack(intValue);
        // Raw timestamp of the first sample. Later timestamps are rebased by subtracting it and
        // adding segmentStartUs, so a stream starting at 10,000,000 µs in a segment listed at
        // 6,000,000 µs maps its first sample to 6,000,000.
        firstSampleUs.element = mediaExtractor.getSampleTime();
        if (firstSampleUs.element < 0) {
            throw new IOException("Empty audio segment");
        }
        SegmentInfo segmentInfo;
        // Playlist start time of this segment, or 0 when there is no segment list.
        segmentStartUs.element = (segments == null || (segmentInfo = (SegmentInfo) segments.get(segmentIndex.element)) == null) ? 0L : segmentInfo.startTimeUs;
        // Start fetching the following segment while this one plays
        if (hlsSource != null) {
            int nextIndex = segmentIndex.element + 1;
            Intrinsics.checkNotNull(segments);
            if (nextIndex < segments.size()) {
                // Submitted to the single-thread executor, so this download starts only after
                // tasks queued before it.
                nextSegment.element = new SegmentFile(pcmPlayer, hlsSource, segmentIndex.element + 1);
            }
        }
        if (hlsSource == null && pcmPlayer.durationUs == 0) {
            // Only the first non-HLS open measures duration, and track metadata takes precedence
            // over the hint.
            pcmPlayer.durationUs = trackFormat.containsKey("durationUs") ? trackFormat.getLong("durationUs") : pcmPlayer.durationHint;
            // Unknown duration of a local file: scan all samples to measure it
            if (pcmPlayer.durationUs <= 0 && new File(pcmPlayer.url).isFile()) {
                long lastSampleUs = firstSampleUs.element;
                long startUs = lastSampleUs;
                long stepUs = 0;
                while (mediaExtractor.advance()) {
                    ensureCurrent(pcmPlayer, loadRequest);
                    long sampleTime = mediaExtractor.getSampleTime();
                    if (sampleTime > lastSampleUs) {
                        stepUs = sampleTime - lastSampleUs;
                        lastSampleUs = sampleTime;
                    }
                }
                // The span of timestamps plus the last observed step, which accounts for the final
                // sample's length: samples at 0, 26122 and 52244 µs give 52244 + 26122 = 78366 µs.
                pcmPlayer.durationUs = (lastSampleUs - startUs) + stepUs;
                mediaExtractor.release();
                // The scan left the extractor at end of stream, so a fresh one is opened on the
                // same track and the skip loop below starts it from the beginning.
                MediaExtractor reopened = new MediaExtractor();
                extractorRef.element = reopened;
                reopened.setDataSource(pcmPlayer.url);
                reopened.selectTrack(intValue);
            }
        }
        MediaExtractor extractor = extractorRef.element;
        Intrinsics.checkNotNull(extractor);
        // Skip samples lying well before the requested position
        while (true) {
            if (extractor.getSampleTime() >= 0) {
                long startUs = segmentStartUs.element;
                long sampleTime = extractor.getSampleTime();
                // Stops at the first sample whose rebased time is no more than 100000 µs before
                // the target, or at end of stream; a target of 8,000,000 µs lets samples from
                // 7,900,000 through. The rest of the gap is trimmed from the output buffers in
                // decode.
                if (sampleTime + startUs - firstSampleUs.element >= loadRequest.positionUs - 100000) {
                    break;
                }
            } else {
                break;
            }
            ensureCurrent(pcmPlayer, loadRequest);
            extractor.advance();
        }
        String mime = trackFormat.getString("mime");
        Intrinsics.checkNotNull(mime);
        MediaFormat mediaFormat = formatRef.element;
        // First segment only: create and start a decoder for this MIME type, and keep the format
        // as the reference for later segments.
        if (mediaFormat == null) {
            MediaCodec decoder = MediaCodec.createDecoderByType(mime);
            Intrinsics.checkNotNullExpressionValue(decoder, "createDecoderByType(...)");
            codecRef.element = decoder;
            decoder.configure(trackFormat, null, null, 0);
            decoder.start();
            StringBuilder sb = new StringBuilder("Decoder ");
            sb.append(decoder.getName());
            sb.append(": ");
            sb.append(mime);
            Log.d("LKMP/Codec", sb.toString());
            formatRef.element = trackFormat;
            return;
        }
        // One codec serves all segments, so a segment whose MIME, sample rate, channel count or
        // csd-0 differs from the first is rejected rather than fed to it.
        if (!Intrinsics.areEqual(mediaFormat.getString("mime"), mime) || mediaFormat.getInteger("sample-rate") != trackFormat.getInteger("sample-rate") || mediaFormat.getInteger("channel-count") != trackFormat.getInteger("channel-count") || !Intrinsics.areEqual(mediaFormat.getByteBuffer("csd-0"), trackFormat.getByteBuffer("csd-0"))) {
            throw new IOException("Audio format changed between segments");
        }
    }

    // Blocks while playback is paused, keeping the PCM output paused meanwhile
    public static final void waitIfPaused(PcmPlayer pcmPlayer, Ref.BooleanRef pcmPaused, LoadRequest loadRequest, Ref.IntRef sampleRate) throws InterruptedException {
        ensureCurrent(pcmPlayer, loadRequest);
        synchronized (pcmPlayer.lock) {
            // Returns without waiting when paused is true. Otherwise the PCM output is paused
            // once, with pcmPaused preventing a repeat call, and only after an output format has
            // opened it.
            if (!pcmPlayer.paused && sampleRate.element > 0 && !pcmPaused.element) {
                LKMPlayer.pausePcm(true);
                pcmPaused.element = true;
            }
            // Wakes on notifyAll from setPaused or stop, and loops on spurious wakeups until
            // paused is true or the request is no longer current.
            while (!pcmPlayer.paused && pcmPlayer.isCurrent(loadRequest)) {
                pcmPlayer.lock.wait();
            }
        }
        // Rechecked after waking so that a stop or a new request throws before PCM output is
        // resumed.
        ensureCurrent(pcmPlayer, loadRequest);
        if (pcmPaused.element) {
            LKMPlayer.pausePcm(false);
            pcmPaused.element = false;
        }
    }

    /**
     * Sets stopped under lock and wakes every waiter, so decode and the play loop's end-of-request
     * wait both see isCurrent false and exit.
     */
    public final void stop() {
        synchronized (this.lock) {
            this.stopped = true;
            this.lock.notifyAll();
        }
    }

    public final boolean isCurrent(LoadRequest loadRequest) {
        return !this.stopped && this.ticket == loadRequest;
    }

    /**
     * Plays one request from loadRequest.positionUs to end of stream and returns normally only
     * after the PCM queue has drained. It throws CancellationException if the request is
     * superseded and IOException on a decoder or output failure. onOutputFormat is computed each
     * time the decoder reports a new output format.
     */
    public final void decode(HlsSource hlsSource, LoadRequest loadRequest, DeferredAction onOutputFormat) throws IOException, InterruptedException, ExecutionException {
        TrackRequestSpec playlist;
        D_2 segments;
        if (hlsSource != null && (playlist = TrackRequestSpec.of(hlsSource.playlist)) != null) {
            segments = playlist.segments;
        } else {
            segments = null;
        }
        Ref.IntRef segmentIndex = new Ref.IntRef();
        int index;
        if (segments != null) {
            // Last segment starting at or before the requested position
            ListIterator iterator = segments.listIterator(segments.size());
            while (true) {
                if (!iterator.hasPrevious()) {
                    index = -1;
                    break;
                }
                // Walking backwards, nextIndex() after previous() is the index of the element just
                // returned; with starts of 0, 6 s and 12 s and a target of 8 s this gives 1.
                if (((SegmentInfo) iterator.previous()).startTimeUs <= loadRequest.positionUs) {
                    index = iterator.nextIndex();
                    break;
                }
            }
            // A target before the first segment's start falls back to segment 0.
            if (index < 0) {
                index = 0;
            }
        } else {
            index = 0;
        }
        segmentIndex.element = index;
        Ref.ObjectRef<SegmentFile> nextSegment = new Ref.ObjectRef<>();
        // Seeded with the starting segment, so the first openSegment promotes it to current and
        // waits for its download.
        nextSegment.element = hlsSource != null ? new SegmentFile(this, hlsSource, index) : null;
        Ref.ObjectRef<MediaExtractor> extractorRef = new Ref.ObjectRef<>();
        Ref.ObjectRef<SegmentFile> currentSegment = new Ref.ObjectRef<>();
        Ref.ObjectRef<MediaCodec> codecRef = new Ref.ObjectRef<>();
        Ref.LongRef firstSampleUs = new Ref.LongRef();
        Ref.LongRef segmentStartUs = new Ref.LongRef();
        Ref.IntRef sampleRate = new Ref.IntRef();
        Ref.ObjectRef<MediaFormat> formatRef = new Ref.ObjectRef<>();
        Ref.BooleanRef pcmPaused = new Ref.BooleanRef();
        MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
        try {
            openSegment(nextSegment, currentSegment, this, extractorRef, firstSampleUs, segmentStartUs, segments, segmentIndex, hlsSource, loadRequest, formatRef, codecRef);
            MediaCodec codec = codecRef.element;
            // openSegment sets the codec on its first call, so this is non-null after a successful
            // open.
            if (codec == null) {
                throw new IllegalStateException("Required value was null.");
            }
            boolean inputEnded = false;
            int channelCount = 0;
            while (true) {
                ensureCurrent(this, loadRequest);
                // Pausing is honoured only once the output format is known and PCM output has been
                // opened.
                if (sampleRate.element > 0) {
                    waitIfPaused(this, pcmPaused, loadRequest, sampleRate);
                }
                // Feed the decoder while it has free input buffers
                while (!inputEnded) {
                    ensureCurrent(this, loadRequest);
                    MediaExtractor extractor = extractorRef.element;
                    Intrinsics.checkNotNull(extractor);
                    // Move on to the next segment once this one is exhausted
                    while (extractor.getSampleTime() < 0L && nextSegment.element != null) {
                        extractor.release();
                        extractorRef.element = null;
                        SegmentFile finished = currentSegment.element;
                        if (finished != null) {
                            finished.close();
                        }
                        segmentIndex.element++;
                        openSegment(nextSegment, currentSegment, this, extractorRef, firstSampleUs, segmentStartUs, segments, segmentIndex, hlsSource, loadRequest, formatRef, codecRef);
                        extractor = extractorRef.element;
                        Intrinsics.checkNotNull(extractor);
                    }
                    // A timeout of 0 never blocks, so the loop stops as soon as the decoder has no
                    // free input buffer and moves on to drain output.
                    int inputIndex = codec.dequeueInputBuffer(0L);
                    if (inputIndex < 0) {
                        break;
                    }
                    ByteBuffer inputBuffer = codec.getInputBuffer(inputIndex);
                    Intrinsics.checkNotNull(inputBuffer);
                    ((Buffer) inputBuffer).clear();
                    long sampleTime = extractor.getSampleTime();
                    int sampleSize;
                    if (sampleTime >= 0L) {
                        sampleSize = extractor.readSampleData(inputBuffer, 0);
                    } else {
                        sampleSize = -1;
                    }
                    if (sampleSize < 0) {
                        // 4: end of stream
                        codec.queueInputBuffer(inputIndex, 0, 0, 0L, 4);
                        inputEnded = true;
                        continue;
                    }
                    // The presentation time is rebased onto the playlist timeline, so output
                    // timestamps compare directly with positionUs.
                    codec.queueInputBuffer(inputIndex, 0, sampleSize, segmentStartUs.element + sampleTime - firstSampleUs.element, 0);
                    extractor.advance();
                }
                long skipUs = 0L;
                // Waits at most 2000 µs for output.
                int outputIndex = codec.dequeueOutputBuffer(info, 2000L);
                // -2: output format changed
                if (outputIndex == -2) {
                    MediaFormat outputFormat = codec.getOutputFormat();
                    // Encoding 2 is 16-bit PCM, which the frameSize of channelCount * 2 assumes; a
                    // format without the key is accepted as 16-bit.
                    if (outputFormat.containsKey("pcm-encoding") && outputFormat.getInteger("pcm-encoding") != 2) {
                        throw new IOException("Unsupported PCM encoding");
                    }
                    sampleRate.element = outputFormat.getInteger("sample-rate");
                    channelCount = outputFormat.getInteger("channel-count");
                    // sampleRate is already set, so the finally block ends the output even if
                    // opening fails here.
                    if (!LKMPlayer.beginPcm(sampleRate.element, channelCount)) {
                        throw new IOException("Cannot open PCM output (" + sampleRate.element + " Hz, " + channelCount + " channels)");
                    }
                    onOutputFormat.compute();
                    continue;
                }
                // Other negative codes, such as no output ready yet, simply retry the loop.
                if (outputIndex < 0) {
                    continue;
                }
                try {
                    // 2: codec config data, not audio
                    if (info.size > 0 && (info.flags & 2) == 0) {
                        // Audio arriving before any format event cannot be written, because the
                        // output is not open yet.
                        if (sampleRate.element <= 0) {
                            throw new IllegalStateException("Check failed.");
                        }
                        ByteBuffer outputBuffer = codec.getOutputBuffer(outputIndex);
                        Intrinsics.checkNotNull(outputBuffer);
                        int frameSize = channelCount * 2;
                        // Drop the part of the buffer before the requested position
                        long behindUs = loadRequest.positionUs - info.presentationTimeUs;
                        // Only buffers that start before the target are trimmed; otherwise skipUs
                        // stays 0.
                        if (behindUs >= 0L) {
                            skipUs = behindUs;
                        }
                        // Converts microseconds to whole frames (integer division drops the
                        // remainder), then to bytes, capped at the buffer size: 44100 Hz stereo
                        // with 10,000 µs behind gives 441 frames * 4 = 1764 bytes.
                        long skipBytes = skipUs * sampleRate.element / 1000000L * frameSize;
                        long limit = info.size;
                        if (skipBytes <= limit) {
                            limit = skipBytes;
                        }
                        int offset = (int) limit;
                        while (offset < info.size) {
                            waitIfPaused(this, pcmPaused, loadRequest, sampleRate);
                            // A result of 0 means the output queue is full, so the loop sleeps 20
                            // ms and retries, rechecking pause and cancellation each time.
                            int written = LKMPlayer.writePcm(outputBuffer, info.offset + offset, info.size - offset);
                            if (written < 0) {
                                throw new IOException("OpenSL PCM queue failed");
                            }
                            if (written == 0) {
                                Thread.sleep(20L);
                                continue;
                            }
                            offset += written;
                            // Position just after the written bytes: a timestamp of 5,000,000 plus
                            // 1764 bytes at 44100 Hz stereo gives 5,010,000 µs.
                            this.positionUs = info.presentationTimeUs + offset * 1000000L / (sampleRate.element * frameSize);
                        }
                    }
                } finally {
                    // Returned to the codec even when writing throws or the request is cancelled.
                    codec.releaseOutputBuffer(outputIndex, false);
                }
                // Decoding continues until an output buffer carries the end-of-stream flag.
                if ((info.flags & 4) == 0) {
                    continue;
                }
                // End of stream: wait until the queued PCM has played out
                while (true) {
                    waitIfPaused(this, pcmPaused, loadRequest, sampleRate);
                    // Negative fails, zero means everything has played, and a positive value
                    // sleeps 20 ms and polls again.
                    int drainPcm = LKMPlayer.drainPcm();
                    if (drainPcm < 0) {
                        throw new IOException("Cannot drain PCM output");
                    }
                    if (drainPcm == 0) {
                        break;
                    }
                    Thread.sleep(20L);
                }
                return;
            }
        } finally {
            // endPcm runs whenever a format was reported, which is also the case in which beginPcm
            // was called.
            if (sampleRate.element > 0) {
                LKMPlayer.endPcm();
            }
            // Releases whatever was acquired so far; a Ref stays null if its step was never
            // reached.
            MediaCodec usedCodec = codecRef.element;
            if (usedCodec != null) {
                usedCodec.release();
            }
            MediaExtractor usedExtractor = extractorRef.element;
            if (usedExtractor != null) {
                usedExtractor.release();
            }
            SegmentFile current = currentSegment.element;
            if (current != null) {
                current.close();
            }
            // A prefetched segment that is still downloading is cancelled and its temp file
            // deleted.
            SegmentFile pending = nextSegment.element;
            if (pending != null) {
                pending.close();
            }
        }
    }

    /**
     * Stores the flag and wakes waiters. Setting it true while the play loop holds a finished
     * request (pendingTicket equals ticket) installs a new request and resets positionUs to 0, so
     * the loop wakes and decodes again from the start.
     */
    public final void setPaused(boolean paused) {
        synchronized (this.lock) {
            if (paused && this.pendingTicket == this.ticket) {
                this.ticket = new LoadRequest(0L);
                this.positionUs = 0L;
            }
            this.paused = paused;
            this.lock.notifyAll();
        }
    }
}
