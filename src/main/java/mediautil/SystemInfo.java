package mediautil;

import android.os.Build;

/** The SDK level the player copies branch on. */
public final class SystemInfo {
    public static final int sdkInt = Build.VERSION.SDK_INT;

    private SystemInfo() {
    }
}
