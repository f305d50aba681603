/*
 * Wraps an ExoPlayer Metadata, converting each entry at construction into a parallel array in the
 * same order.
 */
package R;

import com.google.android.exoplayer2.metadata.Metadata;
import com.google.android.exoplayer2.metadata.icy.IcyInfo;

/** Metadata: f the entries (ICY stream info as V.c_2). */
public final class c_2 {
    public final Metadata exo;
    public final b_2[] f;

    public c_2(Metadata exo) {
        this.exo = exo;
        this.f = new b_2[exo.length()];
        for (int i = 0; i < f.length; i++) {
            Metadata.Entry entry = exo.get(i);
            // Only IcyInfo gets a typed wrapper; the rest stay opaque.
            f[i] = entry instanceof IcyInfo ? new V.c_2((IcyInfo) entry) : new b_2.Other(entry);
        }
    }
}
