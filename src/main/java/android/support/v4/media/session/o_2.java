package android.support.v4.media.session;

import android.content.Context;

/** androidx MediaSessionCompat.MediaSessionImplApi29 under its shrunk name. */
public class o_2 extends n_2 {
    public o_2(Context context) {
        super(new MediaSessionCompat.MediaSessionImplApi29(context, TAG, null, null));
    }
}
