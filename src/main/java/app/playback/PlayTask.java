/*
 * Runnable chosen by action code: 0 runs the player's decode loop, and any other value calls
 * create() on the player's primary callback unless stopped. The loop loads a live HLS source first
 * when needed, then decodes the current ticket again and again. After a request finishes it posts
 * a notice to the main thread and waits until the ticket changes or the player stops. Errors of
 * the current request are posted to the main thread, and the executor is shut down on exit.
 */
package app.playback;

import app.download.HlsSource;
import app.modules.TaskRunnable;
import app.playlist.TrackRequestSpec;
import app.startup.InitTask;
import app.ui.DeferredAction;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;

import java.io.IOException;
import java.util.concurrent.CancellationException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public final class PlayTask implements Runnable {
    public final int action;
    public final PcmPlayer primary;

    public PlayTask(PcmPlayer pcmPlayer, int i) {
        this.action = i;
        this.primary = pcmPlayer;
    }

    private void runCallback() {
        PcmPlayer pcmPlayer = this.primary;
        if (pcmPlayer.stopped) {
            return;
        }
        pcmPlayer.primary.create();
    }

    private void playLoop() {
        PcmPlayer pcmPlayer = this.primary;
        try {
            HlsSource hlsSource = null;
            if (pcmPlayer.live) {
                // Loaded on the player's executor and polled every 25 ms so that stop() can cancel
                // it.
                Future submit = pcmPlayer.executor.submit(new InitTask(4, pcmPlayer));
                Intrinsics.checkNotNull(submit);
                while (true) {
                    if (pcmPlayer.stopped) {
                        submit.cancel(true);
                        throw new CancellationException();
                    }
                    try {
                        Object obj = submit.get(25L, TimeUnit.MILLISECONDS);
                        hlsSource = (HlsSource) obj;
                        break;
                    } catch (TimeoutException unused) {
                    }
                }
                TrackRequestSpec trackRequestSpec = TrackRequestSpec.of(hlsSource.playlist);
                if (!trackRequestSpec.live) {
                    throw new IOException("Live playlist requires a live timeline");
                }
                pcmPlayer.durationUs = trackRequestSpec.durationUs;
            }
            // Shared across every decode in this loop and passed to each request's output-format
            // callback.
            Ref.BooleanRef formatFlag = new Ref.BooleanRef();
            while (!pcmPlayer.stopped) {
                // Snapshot of the request; a seek or restart replaces ticket and cancels this
                // decode.
                LoadRequest loadRequest = pcmPlayer.ticket;
                try {
                    pcmPlayer.decode(hlsSource, loadRequest, new DeferredAction(formatFlag, pcmPlayer, 10));
                    if (pcmPlayer.isCurrent(loadRequest)) {
                        synchronized (pcmPlayer.lock) {
                            // Marks this request as finished so setPaused can recognise and
                            // restart it.
                            pcmPlayer.pendingTicket = loadRequest;
                            pcmPlayer.handler.post(new TaskRunnable(pcmPlayer, loadRequest, 20));
                            while (pcmPlayer.isCurrent(loadRequest)) {
                                pcmPlayer.lock.wait();
                            }
                        }
                    }
                } catch (Exception e) {
                    // Failures of a superseded request are dropped
                    if (pcmPlayer.isCurrent(loadRequest)) {
                        // Ends the loop; the error is posted from the outer handler.
                        throw e;
                    }
                }
            }
        } catch (Exception e) {
            if (!pcmPlayer.stopped) {
                pcmPlayer.handler.post(new TaskRunnable(pcmPlayer, e, 21));
            }
        } finally {
            // Cancels any segment download or playlist load that is still queued or running.
            pcmPlayer.executor.shutdownNow();
        }
    }

    @Override
    public final void run() {
        switch (this.action) {
            case 0:
                playLoop();
                return;
            default:
                runCallback();
                return;
        }
    }
}
