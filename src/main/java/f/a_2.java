package f;

import android.app.Notification;
import android.app.PendingIntent;
import android.graphics.drawable.Icon;

/** androidx NotificationCompat's API 23 calls (private there) under a shrunk name. */
public final class a_2 {
    private a_2() {
    }

    /** new Notification.Action.Builder(icon, title, intent) */
    public static Notification.Action.Builder a(Icon icon, CharSequence title, PendingIntent intent) {
        return new Notification.Action.Builder(icon, title, intent);
    }

    /** builder.setLargeIcon(icon) */
    public static Notification.Builder c(Notification.Builder builder, Icon icon) {
        return builder.setLargeIcon(icon);
    }

    /** builder.setSmallIcon(icon) */
    public static Notification.Builder d(Notification.Builder builder, Icon icon) {
        return builder.setSmallIcon(icon);
    }
}
