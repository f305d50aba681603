package android.support.v4.media.session;

import android.content.Context;

/** androidx MediaControllerCompat.MediaControllerImplApi29 under its shrunk name. */
public class g_2 extends f_2 {
    public g_2(Context context, MediaSessionCompat.Token token) {
        super(context, token);
    }
}
