package f;

import android.app.Notification;

/** androidx NotificationCompat's API 31 calls (private there) under a shrunk name. */
public final class h_2 {
    private h_2() {
    }

    /** actionBuilder.setAuthenticationRequired(false) */
    public static Notification.Action.Builder a(Notification.Action.Builder builder) {
        return builder.setAuthenticationRequired(false);
    }
}
