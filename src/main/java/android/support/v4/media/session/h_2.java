package android.support.v4.media.session;

import java.util.concurrent.atomic.AtomicReference;

/**
 * androidx MediaSessionCompat.Callback under its shrunk name (a session's callback that does
 * nothing unless a subclass says so); {@code b} holds the session implementation it is set on,
 * cleared when the session is released.
 */
public class h_2 extends MediaSessionCompat.Callback {
    public final AtomicReference<l_2> b = new AtomicReference<>();
}
