package android.support.v4.media.session;

import android.media.session.PlaybackState;
import android.os.Bundle;

/** androidx PlaybackStateCompat.Api22Impl (private there) under its shrunk name. */
public final class t_2 {
    private t_2() {
    }

    /** builder.setExtras (API 22) */
    public static void b(PlaybackState.Builder builder, Bundle extras) {
        builder.setExtras(extras);
    }
}
