/*
 * Builds an API 22 session implementation; the package-private constructor lets subclasses supply
 * a newer implementation instead.
 */
package android.support.v4.media.session;

import android.content.Context;

/** androidx MediaSessionCompat.MediaSessionImplApi22 under its shrunk name. */
public class m_2 extends l_2 {
    public m_2(Context context) {
        super(new MediaSessionCompat.MediaSessionImplApi22(context, TAG, null, null));
    }

    m_2(MediaSessionCompat.MediaSessionImplApi21 impl) {
        super(impl);
    }
}
