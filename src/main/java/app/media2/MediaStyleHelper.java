/*
 * Static helpers around the platform Notification.MediaStyle that create a style, attach
 * compact-view action indices and a media session token, and apply the style to a
 * Notification.Builder. buildMediaStyle mutates and returns the same style instance, and skips
 * either setting when its argument is null.
 */
package app.media2;

import android.app.Notification;
import android.media.session.MediaSession;
import android.support.v4.media.session.MediaSessionCompat;

public abstract class MediaStyleHelper {

    public static Notification.MediaStyle createMediaStyle() {
        return new Notification.MediaStyle();
    }

    public static Notification.MediaStyle buildMediaStyle(Notification.MediaStyle mediaStyle,
                                                          int[] compactViewActions,
                                                          MediaSessionCompat.Token mediaSession) {
        if (compactViewActions != null) {
            setCompactViewActions(mediaStyle, compactViewActions);
        }
        if (mediaSession != null) {
            // MediaSessionCompat.Token.getToken returns the framework token typed as Object, so it
            // is cast to MediaSession.Token before being handed to the platform style.
            setMediaSession(mediaStyle, (MediaSession.Token) mediaSession.getToken());
        }
        return mediaStyle;
    }

    public static void setMediaSession(Notification.MediaStyle mediaStyle, MediaSession.Token mediaSession) {
        mediaStyle.setMediaSession(mediaSession);
    }

    public static void applyStyle(Notification.Builder builder, Notification.MediaStyle mediaStyle) {
        builder.setStyle(mediaStyle);
    }

    public static void setCompactViewActions(Notification.MediaStyle mediaStyle, int... compactViewActions) {
        mediaStyle.setShowActionsInCompactView(compactViewActions);
    }
}
