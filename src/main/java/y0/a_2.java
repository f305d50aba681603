package y0;

/**
 * kotlin.internal.jdk7.JDK7PlatformImplementations.ReflectSdkVersion under its shrunk name
 * (package-private there): {@code a} is android.os.Build.VERSION.SDK_INT, null off Android.
 */
public final class a_2 {
    public static final Integer a;

    static {
        Integer version = null;
        try {
            Object value = Class.forName("android.os.Build$VERSION").getField("SDK_INT").get(null);
            if (value instanceof Integer) {
                version = (Integer) value;
            }
        } catch (Throwable e) {
            // left null: not on Android
        }
        a = version;
    }

    private a_2() {
    }
}
