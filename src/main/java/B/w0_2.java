package B;

import com.google.android.exoplayer2.PlaybackException;

/** PlaybackException; f is the error code. The real exception is the cause. */
public final class w0_2 extends PlaybackException {
    public final int f;
    public final PlaybackException exo;

    public w0_2(PlaybackException exo) {
        super(exo.getMessage(), exo, exo.errorCode);
        this.exo = exo;
        this.f = exo.errorCode;
    }
}
