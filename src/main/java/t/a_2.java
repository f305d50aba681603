/*
 * Calls the framework Notification.MediaStyle from API 21 on: a makes the style, b sets its
 * compact-view actions and session token, and d attaches it to a builder.
 */
package t;

import android.app.Notification;
import android.support.v4.media.session.MediaSessionCompat;

/** androidx.media MediaStyle's API 21 calls (private there) under a shrunk name. */
public final class a_2 {
    private a_2() {
    }

    /** new Notification.MediaStyle() */
    public static Notification.MediaStyle a() {
        return new Notification.MediaStyle();
    }

    /** style.setShowActionsInCompactView(actions) and setMediaSession(token) */
    public static Notification.MediaStyle b(Notification.MediaStyle style, int[] actions, MediaSessionCompat.Token token) {
        // A null array leaves the compact view without actions.
        if (actions != null) {
            style.setShowActionsInCompactView(actions);
        }
        if (token != null) {
            // The compat token wraps the framework token as an Object, so it is cast back here.
            style.setMediaSession((android.media.session.MediaSession.Token) token.getToken());
        }
        return style;
    }

    /** builder.setStyle(style) */
    public static void d(Notification.Builder builder, Notification.MediaStyle style) {
        builder.setStyle(style);
    }
}
