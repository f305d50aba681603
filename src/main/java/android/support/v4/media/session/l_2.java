package android.support.v4.media.session;

import android.content.Context;
import android.media.session.MediaSession;
import android.os.Handler;
import android.os.RemoteCallbackList;

/**
 * androidx MediaSessionCompat.MediaSessionImplApi21 under its shrunk name, handing on to the real
 * one (package-private in this package): a = the framework MediaSession, b = the callback set
 * last, c = the session token, d = the lock, e = the extra controller callbacks, f = the playback
 * state last set through this name. {@code e(callback, handler)} is setCallback. The subclasses
 * m_2, n_2 and o_2 are the API 22, 28 and 29 variants.
 */
public class l_2 {
    static final String TAG = "MediaSessionCompat";

    final MediaSessionCompat.MediaSessionImplApi21 impl;
    public final MediaSession a;
    public h_2 b;
    public final MediaSessionCompat.Token c;
    public final Object d;
    public final RemoteCallbackList<IMediaControllerCallback> e;
    public PlaybackStateCompat f;

    public l_2(Context context) {
        this(new MediaSessionCompat.MediaSessionImplApi21(context, TAG, null, null));
    }

    l_2(MediaSessionCompat.MediaSessionImplApi21 impl) {
        this.impl = impl;
        this.a = impl.mSessionFwk;
        this.c = impl.mToken;
        this.d = impl.mLock;
        this.e = impl.mExtraControllerCallbacks;
    }

    /** setCallback */
    public final void e(h_2 callback, Handler handler) {
        impl.setCallback(callback, handler);
        this.b = callback;
        if (callback != null) {
            callback.b.set(this);
        }
    }
}
