/*
 * Fetches the system notification service once, when built. The field is null if the context
 * offers no such service.
 */
package app.notify;

import android.app.NotificationManager;
import android.content.Context;

/** Holds the system NotificationManager (androidx NotificationManagerCompat's role). */
public final class NotificationHelper {
    public final NotificationManager manager;

    public NotificationHelper(Context context) {
        this.manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }
}
