/*
 * Temp file in the player's cache directory into which one HLS segment is downloaded by a task on
 * the player's single-thread executor. openSegment waits on task and then reads file. close
 * cancels the download, sets both flags and deletes the file.
 */
package app.playback;

import app.download.HlsSource;
import app.ui.UiRunnable;
import kotlin.jvm.internal.Intrinsics;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.Future;

public final class SegmentFile implements AutoCloseable {
    public volatile boolean closed;
    /** closed under the name the segment's write task reads (it deletes the file it wrote late). */
    public volatile boolean discarded;
    public final File file;
    public final Future<?> task;

    public SegmentFile(PcmPlayer pcmPlayer, HlsSource hlsSource, int i) throws IOException {
        Intrinsics.checkNotNullParameter(hlsSource, "source");
        this.file = File.createTempFile("lkmp-segment-", ".ts", pcmPlayer.cacheDir);
        this.task = pcmPlayer.executor.submit(new UiRunnable(this, hlsSource, i, 7));
    }

    @Override
    public final void close() {
        this.closed = true;
        this.discarded = true;
        this.task.cancel(true);
        this.file.delete();
    }
}
