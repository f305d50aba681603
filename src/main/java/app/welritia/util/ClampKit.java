package app.welritia.util;

/** LkmpUtils helpers under the names some callers import (ClampKit.*, ClampKit.LkmpUtils.*). */
public final class ClampKit {
    private ClampKit() {
    }

    public static float clamp(float value, float minimum, float maximum) {
        return app.welritia.util.LkmpUtils.coerceInFloat(value, minimum, maximum);
    }

    /** start until end (end excluded). */
    public static J0.a_2 rangeUntil(int start, int end) {
        return new J0.a_2(start, end - 1);
    }

    public static app.animation.SpringMotion createSpring(float startValue, float finalPosition, float startVelocity,
            float dampingRatio, float stiffness, app.animation.UpdateListener listener) {
        return app.welritia.util.LkmpUtils.createSpring(startValue, finalPosition, startVelocity, dampingRatio, stiffness, listener);
    }

    /** The helpers of {@link app.welritia.util.LkmpUtils} under the nested name. */
    public static final class LkmpUtils {
        private LkmpUtils() {
        }

        public static sylario.lkmp.VKMPLite getApp() {
            return app.welritia.util.LkmpUtils.getApp();
        }

        public static String withImageSize(int size, String url) {
            return app.welritia.util.LkmpUtils.withImageSize(size, url);
        }
    }
}
