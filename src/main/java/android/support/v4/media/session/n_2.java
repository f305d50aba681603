/*
 * Builds an API 28 session implementation; its package-private constructor passes a subclass's
 * newer implementation straight up the chain.
 */
package android.support.v4.media.session;

import android.content.Context;

/** androidx MediaSessionCompat.MediaSessionImplApi28 under its shrunk name. */
public class n_2 extends m_2 {
    public n_2(Context context) {
        super(new MediaSessionCompat.MediaSessionImplApi28(context, TAG, null, null));
    }

    n_2(MediaSessionCompat.MediaSessionImplApi21 impl) {
        super(impl);
    }
}
