/*
 * Downloads an HLS stream into one file by fetching segments on a small thread pool and writing
 * them in playlist order. Futures sit in a FIFO queue, so the oldest is always awaited first and
 * output order matches segment order whatever order the fetches finish in. listener.a receives
 * progress as a percentage from 0 to 100. On any failure the partial file is deleted, queued
 * fetches are cancelled, the pool is shut down and the error is rethrown unchecked.
 */
package app.download;

import app.modules.A_2;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URL;
import java.util.ArrayDeque;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public final class HlsDownloader {
    /**
     * flags is the default mask of the size cap: bit 4 set means the default cap, 268435456 bytes
     * (256 × 1024 × 1024), which the only call (DownloadTask, flags 12) takes; without it there is
     * no cap.
     */
    public static void download(URL url, File file, D0.l_2 listener, int flags) {
        try {
            long maxBytes;
            if ((flags & 4) != 0) {
                maxBytes = 268435456L;
            } else {
                maxBytes = Long.MAX_VALUE;
            }
            if (maxBytes <= 0L) {
                throw new IllegalArgumentException("Failed requirement.");
            }
            HlsSource source = new HlsSource(url);
            int segmentCount = source.playlist.r.size();
            // HlsSource rejects an empty playlist, so segmentCount is at least 1 and the pool size
            // is 1 to 3, keeping newFixedThreadPool's positive-count requirement.
            ExecutorService service = Executors.newFixedThreadPool(Math.min(3, segmentCount));
            ArrayDeque<Future> pending = new ArrayDeque<>();
            try {
                // Keep up to three segment fetches in flight
                int initial = Math.min(3, segmentCount);
                int nextIndex = 0;
                for (int i = 0; i < initial; i++) {
                    pending.addLast(service.submit(new A_2(nextIndex, 1, source)));
                    nextIndex++;
                }
                // Reports 0% before the first segment is awaited.
                listener.a(0);
                // A 256 KiB buffer batches the segment writes to the file.
                BufferedOutputStream stream = new BufferedOutputStream(new FileOutputStream(file), 262144);
                long totalBytes = 0L;
                try {
                    int written = 0;
                    while (written < segmentCount) {
                        AudioSegment segment;
                        try {
                            segment = (AudioSegment) pending.removeFirst().get();
                        } catch (ExecutionException e) {
                            // The task's own exception is rethrown instead of the
                            // ExecutionException wrapper, so callers see, for example, the
                            // original IOException.
                            Throwable cause = e.getCause();
                            throw cause != null ? cause : e;
                        }
                        if (Thread.currentThread().isInterrupted()) {
                            throw new InterruptedException();
                        }
                        int segmentSize = segment.size;
                        // Comparing against the remaining room rather than adding avoids overflow.
                        // With the 256 MiB cap and 250 MiB already written, a 7 MiB segment is
                        // rejected before any of its bytes are written.
                        if (segmentSize > maxBytes - totalBytes) {
                            throw new IOException("\u0422\u0440\u0435\u043a \u0441\u043b\u0438\u0448\u043a\u043e\u043c \u0431\u043e\u043b\u044c\u0448\u043e\u0439");
                        }
                        stream.write(segment.bytes, 0, segmentSize);
                        totalBytes += (long) segment.size;
                        // Each consumed future is replaced by one for the next index, keeping up
                        // to three in flight until the indices run out.
                        if (nextIndex < segmentCount) {
                            pending.addLast(service.submit(new A_2(nextIndex, 1, source)));
                            nextIndex++;
                        }
                        written++;
                        // Integer percentage: 3 of 8 segments gives 37, and the last segment
                        // always gives exactly 100.
                        listener.a(written * 100 / segmentCount);
                    }
                } catch (Throwable e) {
                    V0.d_2.n(stream, e);
                    throw e;
                }
                stream.close();
            } catch (Exception e) {
                // Removes only the partial file; the exception, including InterruptedException,
                // still propagates.
                file.delete();
                throw e;
            } finally {
                // After a failure, the futures still queued are cancelled with interruption. After
                // success the queue is already empty, because every submitted future was removed
                // once.
                for (Future future : pending) {
                    future.cancel(true);
                }
                service.shutdownNow();
            }
        } catch (Throwable thrown) {
            // Whatever was caught, checked or not, reaches the caller unchanged.
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows checked exceptions without declaring them
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
