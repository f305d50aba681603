/*
 * Asks a module service to stream a track's decoded audio into the write end of pipe, starting at
 * startPosition, and signals when that attempt is over.
 */
package app.modules;

import android.content.Context;
import android.os.Bundle;

import preview.TaskAction;

public final class StreamOpenTask implements Runnable {
    public final LiveTrackReader request;
    public final PipeHolder pipe;
    public final long startPosition;

    public StreamOpenTask(LiveTrackReader request, PipeHolder pipe, long startPosition) {
        this.request = request;
        this.pipe = pipe;
        this.startPosition = startPosition;
    }

    @Override // java.lang.Runnable
    public final void run() {
        LiveTrackReader liveTrackReader = this.request;
        PipeHolder pipeHolder = this.pipe;
        long j = this.startPosition;
        try {
            Context context = liveTrackReader.track.context;
            Bundle bundle = new Bundle();
            // key is the module release to load, location the audio to stream.
            bundle.putString("key", liveTrackReader.track.moduleInfo.installPath);
            bundle.putBoolean("stream", true);
            bundle.putString("location", liveTrackReader.track.moduleId);
            bundle.putString("directory", liveTrackReader.track.directory.getAbsolutePath());
            // pipeFds[1] is the write end of the pair that ParcelFileDescriptor.createPipe
            // returns.
            bundle.putParcelable("music", pipeHolder.pipeFds[1]);
            bundle.putLong("start", j);
            bundle.putBoolean("native", true);
            TrackPcmDecoder.runModuleService(context, bundle, null, new TaskAction(7, pipeHolder), 4);
        } catch (Exception exc) {
            // A failure after the pipe was cancelled is not recorded, so a deliberate stop is not
            // reported as an error.
            if (!pipeHolder.finished) {
                pipeHolder.error = exc;
            }
        } finally {
            try {
                // Closing the write end lets the reader reach end of stream, and the latch
                // count-down then wakes whoever waits for this task, on success or failure.
                pipeHolder.pipeFds[1].close();
            } catch (Throwable unused) {
            }
            pipeHolder.latch.countDown();
        }
    }
}
