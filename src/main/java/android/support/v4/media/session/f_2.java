package android.support.v4.media.session;

import android.content.Context;

/**
 * androidx MediaControllerCompat's implementation (MediaControllerImplApi21) under its shrunk
 * name: the controller a session makes for itself from its token, handing on to the real one.
 */
public class f_2 {
    public final MediaControllerCompat controller;

    public f_2(Context context, MediaSessionCompat.Token token) {
        this.controller = new MediaControllerCompat(context, token);
    }
}
