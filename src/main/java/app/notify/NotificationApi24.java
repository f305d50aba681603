package app.notify;

import android.app.NotificationManager;

/** API 24+: whether the app's notifications are enabled. */
public final class NotificationApi24 {
    private NotificationApi24() {
    }

    public static boolean areEnabled(NotificationManager manager) {
        return manager.areNotificationsEnabled();
    }
}
