package app.common;

import android.os.Build;

import java.util.Objects;

/** The two ExoPlayer Util members the worker classes use. */
public final class Util {
    public static final int SDK_INT = Build.VERSION.SDK_INT;

    private Util() {
    }

    public static boolean areEqual(Object a, Object b) {
        return Objects.equals(a, b);
    }
}
