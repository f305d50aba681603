package app.view;

import android.view.View;

import androidx.core.view.WindowInsetsCompat;

/**
 * androidx WindowInsetsCompat under its shrunk name: a is its reader, a.f(typeMask) the insets of
 * those types (h.b_2) and a.n(typeMask) whether they are visible.
 */
public final class V_2 {
    public final Reader a;

    public V_2(WindowInsetsCompat insets) {
        this.a = new Reader(insets);
    }

    public WindowInsetsCompat toWindowInsetsCompat() {
        return a.insets;
    }

    /** The reader under its shrunk member names. */
    public static final class Reader {
        public final WindowInsetsCompat insets;

        Reader(WindowInsetsCompat insets) {
            this.insets = insets;
        }

        public h.b_2 f(int typeMask) {
            return h.b_2.of(insets.getInsets(typeMask));
        }

        public boolean n(int typeMask) {
            return insets.isVisible(typeMask);
        }
    }

    /** The root window insets of an attached view, or null (ViewCompat.getRootWindowInsets). */
    static V_2 rootOf(View view) {
        WindowInsetsCompat insets = androidx.core.view.ViewCompat.getRootWindowInsets(view);
        return insets == null ? null : new V_2(insets);
    }
}
