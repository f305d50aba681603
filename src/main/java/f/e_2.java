/*
 * Static wrappers for API 26 Notification builder calls. Each one except a returns the builder it
 * was given, so calls chain, and a starts a new builder bound to a channel. The platform methods
 * exist only from API 26, so callers must guard these calls by SDK level.
 */
package f;

import android.app.Notification;
import android.content.Context;

/** androidx NotificationCompat's API 26 calls (private there) under a shrunk name, with the builder's defaults. */
public final class e_2 {
    /**
     * Only static calls; no instances.
     */
    private e_2() {
    }

    /** new Notification.Builder(context, channelId) */
    public static Notification.Builder a(Context context, String channelId) {
        // From API 26 a notification must name its channel, so the builder is created with the
        // channel id.
        return new Notification.Builder(context, channelId);
    }

    /** builder.setBadgeIconType(BADGE_ICON_NONE) */
    public static Notification.Builder e(Notification.Builder builder) {
        return builder.setBadgeIconType(Notification.BADGE_ICON_NONE);
    }

    /** builder.setGroupAlertBehavior(GROUP_ALERT_ALL) */
    public static Notification.Builder f(Notification.Builder builder) {
        return builder.setGroupAlertBehavior(Notification.GROUP_ALERT_ALL);
    }

    /** builder.setSettingsText(null) */
    public static Notification.Builder g(Notification.Builder builder) {
        // Passing null leaves no settings text on the notification.
        return builder.setSettingsText(null);
    }

    /** builder.setShortcutId(null) */
    public static Notification.Builder h(Notification.Builder builder) {
        return builder.setShortcutId(null);
    }

    /** builder.setTimeoutAfter(0) */
    public static Notification.Builder i(Notification.Builder builder) {
        // Passes 0 as the timeout in milliseconds.
        return builder.setTimeoutAfter(0L);
    }
}
