/*
 * kind picks between two jobs. Kind 0 refreshes the playback notification: it clears the service's
 * queued flag and, while the service is alive with a media session and the notifier is not
 * started, sends a NotificationUpdater to the notifier's executor. Any other kind runs the payload
 * Runnable after lowering the current thread's priority.
 */
package app.playback;

import android.graphics.Bitmap;
import android.os.Process;

import app.album.AudioTrack2;

public final class PriorityTask implements Runnable {
    public final int kind;
    public final Object payload;

    public PriorityTask(int kind, Object payload) {
        this.kind = kind;
        this.payload = payload;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.kind) {
            case 0:
                MediaPlaybackService service = (MediaPlaybackService) this.payload;
                // The queued flag is cleared before the checks below, so a new refresh can be
                // queued even when this run does nothing.
                service.notificationQueued = false;
                android.support.v4.media.session.q_2 mediaSession = service.mediaSession;
                if (!service.destroyed && mediaSession != null) {
                    MediaNotifier notificationHelper = service.getNotificationHelper();
                    AudioTrack2 audioTrack2 = service.getPlaySession().currentAudio;
                    boolean isPlaying = service.getPlaySession().engineActive;
                    Bitmap bitmap = service.artwork;
                    boolean inForeground = service.foregroundActive;
                    notificationHelper.getClass();
                    if (!notificationHelper.isStarted) {
                        // Each update request bumps lastUpdateTime and passes the new value to
                        // NotificationUpdater as its id. The track, artwork, play state and
                        // foreground flag are read now, on this thread.
                        notificationHelper.lastUpdateTime++;
                        long updateId = notificationHelper.lastUpdateTime;
                        Track track = notificationHelper.createTrack(audioTrack2, bitmap);
                        notificationHelper.executor.execute(new NotificationUpdater(notificationHelper, updateId, track, mediaSession, inForeground, isPlaying));
                    }
                }
                return;
            default:
                // 10 is Process.THREAD_PRIORITY_BACKGROUND. It applies to the current thread and
                // stays in effect after the payload returns.
                Process.setThreadPriority(10);
                ((Runnable) this.payload).run();
                return;
        }
    }
}
