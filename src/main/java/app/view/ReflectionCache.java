package app.view;

import java.lang.reflect.Field;

/** androidx ViewCompat's reflection state under this name; callers only read it to load the class. */
public final class ReflectionCache {
    public static Field cachedField;

    private ReflectionCache() {
    }
}
