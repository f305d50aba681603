package f;

import android.app.Notification;

/** androidx NotificationCompat's API 24 calls (private there) under a shrunk name. */
public final class d_2 {
    private d_2() {
    }

    /** actionBuilder.setAllowGeneratedReplies */
    public static Notification.Action.Builder b(Notification.Action.Builder builder, boolean allow) {
        return builder.setAllowGeneratedReplies(allow);
    }

    /** builder.setRemoteInputHistory(null) */
    public static Notification.Builder c(Notification.Builder builder) {
        return builder.setRemoteInputHistory((CharSequence[]) null);
    }
}
