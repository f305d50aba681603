package audio;

import java.util.concurrent.ExecutorService;

/**
 * DefaultAudioSink's shared release state: AudioTracks are released on one executor that is shut
 * down when the last pending release finishes (DispatchTask kind 3 counts them down under the lock).
 */
public final class AudioOutput {
    public static final Object releaseLock = new Object();
    public static int pendingReleases;
    public static ExecutorService releaseExecutor;

    private AudioOutput() {
    }
}
