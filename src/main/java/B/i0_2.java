/*
 * Wraps MediaMetadata and copies title and artist into a and b at construction, so readers of
 * those fields need not touch exo.
 */
package B;

import com.google.android.exoplayer2.MediaMetadata;

/** MediaMetadata: a title, b artist; G = EMPTY. */
public final class i0_2 {
    public static final i0_2 G = new i0_2(MediaMetadata.EMPTY);

    public final MediaMetadata exo;
    public final CharSequence a;
    public final CharSequence b;

    public i0_2(MediaMetadata exo) {
        this.exo = exo;
        this.a = exo.title;
        this.b = exo.artist;
    }
}
