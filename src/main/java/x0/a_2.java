package x0;

import java.lang.reflect.Method;

/**
 * kotlin.internal.PlatformImplementations.ReflectThrowable under its shrunk name (package-private
 * there): {@code a} is Throwable.addSuppressed found by reflection, null where it is missing.
 */
public final class a_2 {
    public static final Method a;

    static {
        Method method = null;
        try {
            method = Throwable.class.getMethod("addSuppressed", Throwable.class);
        } catch (NoSuchMethodException e) {
            // left null: the caller then skips addSuppressed
        }
        a = method;
    }

    private a_2() {
    }
}
