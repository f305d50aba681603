package android.support.v4.media.session;

/**
 * androidx MediaSessionCompat.Callback with its transport members under the names subclasses
 * declare: b = onPause, c = onPlay, d = onSeekTo, e = onSkipToNext, f = onSkipToPrevious,
 * g = onStop.
 */
public abstract class j_2 extends h_2 {
    public void b() {
    }

    public void c() {
    }

    public void d(long positionMs) {
    }

    public void e() {
    }

    public void f() {
    }

    public void g() {
    }

    @Override
    public final void onPause() {
        b();
    }

    @Override
    public final void onPlay() {
        c();
    }

    @Override
    public final void onSeekTo(long pos) {
        d(pos);
    }

    @Override
    public final void onSkipToNext() {
        e();
    }

    @Override
    public final void onSkipToPrevious() {
        f();
    }

    @Override
    public final void onStop() {
        g();
    }
}
