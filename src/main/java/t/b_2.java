package t;

import android.app.Notification;
import android.app.PendingIntent;

/** androidx.media MediaStyle's API 34 calls (private there) under a shrunk name. */
public final class b_2 {
    private b_2() {
    }

    /**
     * style.setRemotePlaybackInfo(deviceName, iconResource, chipIntent) when a device name is
     * given; {@code showRemotePlaybackInfo} false leaves the style as it is.
     */
    public static Notification.MediaStyle a(Notification.MediaStyle style, CharSequence deviceName, int iconResource, PendingIntent chipIntent, boolean showRemotePlaybackInfo) {
        if (showRemotePlaybackInfo) {
            style.setRemotePlaybackInfo(deviceName, iconResource, chipIntent);
        }
        return style;
    }
}
