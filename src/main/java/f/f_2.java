package f;

import android.app.Notification;

/** androidx NotificationCompat's API 28 calls (private there) under a shrunk name. */
public final class f_2 {
    private f_2() {
    }

    /** actionBuilder.setSemanticAction(SEMANTIC_ACTION_NONE) */
    public static Notification.Action.Builder i(Notification.Action.Builder builder) {
        return builder.setSemanticAction(Notification.Action.SEMANTIC_ACTION_NONE);
    }
}
