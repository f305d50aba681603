package app.view;

import java.lang.reflect.Field;

/** androidx ViewCompat's static state under its short name; callers only touch it for class init. */
public final class B_2 {
    public static Field a;

    private B_2() {
    }
}
