package B;

import com.google.android.exoplayer2.MediaItem;

/** MediaItem.ClippingProperties, built from a ClippingConfiguration builder. */
public final class Z_2 {
    public final MediaItem.ClippingConfiguration exo;

    public Z_2(X_2 builder) {
        this.exo = builder.exo.build();
    }
}
