/*
 * Wraps library RequestMetadata; c is one shared empty instance, used for example by g0_2's
 * building constructor.
 */
package B;

import com.google.android.exoplayer2.MediaItem;

/** MediaItem.RequestMetadata; c = EMPTY. */
public final class e0_2 {
    public static final e0_2 c = new e0_2(MediaItem.RequestMetadata.EMPTY);

    public final MediaItem.RequestMetadata exo;

    public e0_2(MediaItem.RequestMetadata exo) {
        this.exo = exo;
    }
}
