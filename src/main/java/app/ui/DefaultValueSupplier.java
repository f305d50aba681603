/*
 * Supplies a value chosen by kind: the q0.k_2.c object for kinds 0 and 2, false for 1, a
 * MediaUtils thread pool for 3, and true for 4. Any other kind gets fresh AudioAttributes with
 * media usage and music content.
 */
package app.ui;

import android.media.AudioAttributes;
import app.welritia.util.MediaUtils;
import app.search.SearchHolder;

public final class DefaultValueSupplier implements D0.a_2 {
    public final int kind;

    public DefaultValueSupplier(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object b() {
        switch (kind) {
            case 0: {
                // Reading the static field makes sure the class is initialized.
                String[] labels = TileBoardView.LABELS;
                return q0.k_2.c;
            }
            case 1:
                return Boolean.FALSE;
            case 2:
                return q0.k_2.c;
            case 3:
                // A new pool is built on every call, so no two callers get the same pool from
                // here.
                return MediaUtils.newBoundedThreadPool(1, 10, Integer.MAX_VALUE);
            case 4: {
                // Reading the static field makes sure the class is initialized.
                q0.i_2 state = SearchHolder.state;
                return Boolean.TRUE;
            }
            default:
                return new AudioAttributes.Builder()
                        .setUsage(AudioAttributes.USAGE_MEDIA)
                        .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                        .build();
        }
    }
}
