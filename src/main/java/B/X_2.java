/*
 * Holds a clipping builder that Z_2 builds once, at Z_2's construction.
 */
package B;

import com.google.android.exoplayer2.MediaItem;

/** MediaItem.ClippingConfiguration.Builder. */
public final class X_2 {
    public final MediaItem.ClippingConfiguration.Builder exo = new MediaItem.ClippingConfiguration.Builder();
}
