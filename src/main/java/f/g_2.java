/*
 * Static wrappers for API 29 Notification and action builder calls. Each returns the builder
 * passed in, so calls chain, and callers must guard them to API 29 or later, where the platform
 * methods exist.
 */
package f;

import android.app.Notification;

/** androidx NotificationCompat's API 29 calls (private there) under a shrunk name. */
public final class g_2 {
    private g_2() {
    }

    /** builder.setAllowSystemGeneratedContextualActions */
    public static Notification.Builder c(Notification.Builder builder, boolean allow) {
        // allow comes from the caller, e.g. the state's flag o.
        return builder.setAllowSystemGeneratedContextualActions(allow);
    }

    /** builder.setBubbleMetadata(null) */
    public static Notification.Builder d(Notification.Builder builder) {
        // Null leaves the notification without bubble metadata.
        return builder.setBubbleMetadata(null);
    }

    /** actionBuilder.setContextual(false) */
    public static Notification.Action.Builder e(Notification.Action.Builder builder) {
        return builder.setContextual(false);
    }
}
