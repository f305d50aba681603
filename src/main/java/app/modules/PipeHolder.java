package app.modules;

import android.os.ParcelFileDescriptor;

import java.io.IOException;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.CountDownLatch;

/**
 * Pipe, result queue and one-shot latch for a single streaming open. StreamOpenTask releases the
 * latch.
 */
public final class PipeHolder {
    public final CountDownLatch latch;
    public final ParcelFileDescriptor[] pipeFds;
    public final ArrayBlockingQueue queue;
    public volatile boolean finished = false;
    public volatile boolean complete;
    public volatile Exception error = null;
    /** Set by closePipe: the reader stops waiting and reports an interruption. */
    public volatile boolean closed;

    public PipeHolder() throws IOException {
        this.pipeFds = ParcelFileDescriptor.createPipe();
        this.queue = new ArrayBlockingQueue(2);
        this.latch = new CountDownLatch(1);
    }

    /** Stops the stream from the reading side: marks it closed, then cancels it. */
    public final void closePipe() {
        this.closed = true;
        cancel();
    }

    public final void cancel() {
        // Set before the pipe closes, so the resulting open failure is not stored as an error.
        this.finished = true;
        ParcelFileDescriptor[] pipe = this.pipeFds;
        for (ParcelFileDescriptor descriptor : pipe) {
            try {
                // Close errors, including on already-closed ends, are ignored so both ends get
                // closed.
                descriptor.close();
            } catch (Throwable ignored) {
            }
        }
    }
}
