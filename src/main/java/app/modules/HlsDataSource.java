package app.modules;

import android.media.MediaDataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import app.download.AudioSegment;
import app.download.HlsSource;

/**
 * Serves an HLS audio playlist as one continuous stream, starting at the segment that contains a
 * given 44.1 kHz frame. Segments are fetched and unpacked by HlsSource (the downloader's reader:
 * keys, IVs and container unpacking) in order as reads reach them, and kept as files in the work
 * directory so that the extractor can read back. A failed fetch is kept in error and ends the
 * stream, so the caller can tell a network failure from the real end of the track.
 */
public final class HlsDataSource extends MediaDataSource {
    private static final int SAMPLE_RATE = 44_100;
    /** Same cap as a single-stream track download: 256 MiB. */
    private static final long MAX_BYTES = 256L * 1024 * 1024;

    public final String url;
    public final File directory;
    /** The frame at which the first served segment starts: 0, or the start of a later segment. */
    public final long contentLength;
    public volatile Exception error;

    private final HlsSource source;
    /** Playlist index of the first served segment. */
    private final int firstSegment;
    private final int segmentCount;
    /** Stream offset of each fetched segment; the last entry is the end of what is fetched. */
    private final ArrayList<Long> offsets = new ArrayList<>();
    private final ArrayList<File> files = new ArrayList<>();
    private final boolean rawStream;
    private int cachedIndex = -1;
    private byte[] cachedBytes;
    private volatile boolean closed;

    public HlsDataSource(String url, File directory, long startFrame) throws IOException {
        this.url = url;
        this.directory = directory;
        directory.mkdirs();
        this.source = new HlsSource(new URL(url));
        List segments = source.playlist.r;
        this.segmentCount = segments.size();
        // The last segment that starts at or before startFrame; reading always begins at a
        // segment boundary, so the first frame served is that segment's start.
        int first = 0;
        long firstFrame = 0;
        long startUs = 0;
        for (int i = 0; i < segments.size(); i++) {
            long frame = Math.round(startUs * (double) SAMPLE_RATE / 1_000_000);
            if (frame <= startFrame) {
                first = i;
                firstFrame = frame;
            }
            startUs += ((f0.g_2) segments.get(i)).h;
        }
        this.firstSegment = first;
        this.contentLength = firstFrame;
        this.offsets.add(0L);
        try {
            fetchNext();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new IOException("Загрузка прервана", e);
        }
        this.rawStream = isPackedAudio(readSegment(0));
    }

    /**
     * True when the unpacked segments are ADTS AAC rather than MP3, so the stream has to be
     * transcoded directly instead of going through MediaExtractor.
     */
    public boolean isRawStream() {
        return rawStream;
    }

    @Override
    public synchronized int readAt(long position, byte[] buffer, int offset, int size) throws IOException {
        if (size == 0) {
            return 0;
        }
        if (closed || position < 0) {
            return -1;
        }
        try {
            while (position >= offsets.get(offsets.size() - 1) && firstSegment + files.size() < segmentCount) {
                fetchNext();
            }
        } catch (Exception e) {
            // The stream ends here; the caller finds the reason in error.
            if (error == null) {
                error = e;
            }
            return -1;
        }
        if (position >= offsets.get(offsets.size() - 1)) {
            return -1;
        }
        int index = 0;
        while (offsets.get(index + 1) <= position) {
            index++;
        }
        byte[] data = readSegment(index);
        int inSegment = (int) (position - offsets.get(index));
        int count = Math.min(size, data.length - inSegment);
        System.arraycopy(data, inSegment, buffer, offset, count);
        return count;
    }

    @Override
    public long getSize() {
        // The total is only known once every segment is fetched.
        return -1;
    }

    @Override
    public synchronized void close() {
        if (closed) {
            return;
        }
        closed = true;
        cachedBytes = null;
        for (File file : files) {
            file.delete();
        }
    }

    private void fetchNext() throws IOException, InterruptedException {
        int index = files.size();
        if (Thread.currentThread().isInterrupted()) {
            throw new InterruptedException();
        }
        AudioSegment segment = source.fetchSegment(firstSegment + index);
        long end = offsets.get(offsets.size() - 1) + segment.size;
        if (end > MAX_BYTES) {
            throw new IOException("Трек слишком большой");
        }
        File file = new File(directory, "hls-" + index + ".seg");
        try (FileOutputStream output = new FileOutputStream(file)) {
            output.write(segment.bytes, 0, segment.size);
        }
        files.add(file);
        offsets.add(end);
        cachedIndex = -1;
        cachedBytes = null;
    }

    private byte[] readSegment(int index) throws IOException {
        if (index == cachedIndex && cachedBytes != null) {
            return cachedBytes;
        }
        try (RandomAccessFile file = new RandomAccessFile(files.get(index), "r")) {
            byte[] data = new byte[(int) file.length()];
            file.readFully(data);
            cachedIndex = index;
            cachedBytes = data;
            return data;
        }
    }

    /**
     * ADTS audio starts, after an optional ID3 tag (the segment timestamp), with a frame header
     * whose layer bits are 00; MP3 frame headers have non-zero layer bits.
     */
    private static boolean isPackedAudio(byte[] data) {
        int at = 0;
        if (data.length >= 10 && data[0] == 'I' && data[1] == 'D' && data[2] == '3') {
            int size = (data[6] & 0x7f) << 21 | (data[7] & 0x7f) << 14 | (data[8] & 0x7f) << 7 | (data[9] & 0x7f);
            at = 10 + size;
        }
        return data.length >= at + 2 && (data[at] & 0xff) == 0xff && (data[at + 1] & 0xf6) == 0xf0;
    }
}
