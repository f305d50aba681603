/*
 * Posts one queued media-session and notification update, and drops it once it has gone stale. At
 * each step the generation captured at construction must still equal the host's lastUpdateTime,
 * and host.isStarted must be false. If either check fails, run does nothing further. Session
 * metadata is rewritten only when the track differs from the one last set. The notification is
 * built outside the host's lock but posted inside it after a final check.
 */
package app.playback;

import android.app.Notification;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.l_2;
import android.support.v4.media.session.q_2;

import kotlin.jvm.internal.Intrinsics;

public final class NotificationUpdater implements Runnable {
    public final MediaNotifier host;
    /**
     * Compared with host.lastUpdateTime; once a newer update has been recorded, this one does
     * nothing.
     */
    public final long generation;
    public final Track track;
    /** The service's media session (q_2 kind 0: f is the session implementation, l_2). */
    public final q_2 mediaSession;
    public final boolean showNotification;
    public final boolean forceUpdate;

    public NotificationUpdater(MediaNotifier host, long generation, Track track, q_2 mediaSession, boolean showNotification, boolean forceUpdate) {
        this.host = host;
        this.generation = generation;
        this.track = track;
        this.mediaSession = mediaSession;
        this.showNotification = showNotification;
        this.forceUpdate = forceUpdate;
    }

    @Override
    public final void run() {
        MediaNotifier mediaNotifier = this.host;
        long generation = this.generation;
        Track track = this.track;
        l_2 mediaSession = (l_2) this.mediaSession.f;
        if (!mediaNotifier.isStarted && generation == mediaNotifier.lastUpdateTime) {
            // Track equality covers every field, artwork included, so an unchanged track skips the
            // metadata rewrite and currentTrack keeps its value.
            if (!Intrinsics.areEqual(mediaNotifier.currentTrack, track)) {
                MediaMetadataCompat.Builder builder = new MediaMetadataCompat.Builder();
                builder.putString("android.media.metadata.ARTIST", track.artist);
                builder.putString("android.media.metadata.TITLE", track.title);
                Long l = track.durationMs;
                // An unknown duration leaves the duration key out instead of writing a value.
                if (l != null) {
                    builder.putLong("android.media.metadata.DURATION", l.longValue());
                }
                builder.putBitmap("android.media.metadata.ALBUM_ART", track.artwork);
                // Set on the framework session the implementation wraps.
                mediaSession.a.setMetadata((android.media.MediaMetadata) builder.build().getMediaMetadata());
                mediaNotifier.currentTrack = track;
            }
            if (this.showNotification && !mediaNotifier.isStarted && generation == mediaNotifier.lastUpdateTime) {
                MediaSessionCompat.Token sessionToken = mediaSession.c;
                Intrinsics.checkNotNullExpressionValue(sessionToken, "getSessionToken(...)");
                Notification buildNotification = mediaNotifier.buildNotification(track, this.forceUpdate, sessionToken);
                // Checked again under the lock because buildNotification ran unlocked, and the
                // host's state may have changed meanwhile.
                synchronized (mediaNotifier.lock) {
                    if (!mediaNotifier.isStarted && generation == mediaNotifier.lastUpdateTime) {
                        mediaNotifier.notificationManager.notify(101, buildNotification);
                    }
                }
            }
        }
    }
}
