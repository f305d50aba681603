package app.util;

import android.content.Context;

import app.zalmevio.ColorMath;

/** The device id sent with sign-in requests. */
public final class DeviceUtils {
    private DeviceUtils() {
    }

    public static String getDeviceId(Context context) {
        return ColorMath.getDeviceId(context);
    }
}
