package B;

import com.google.android.exoplayer2.MediaItem;

/** MediaItem: built from its parts into a real MediaItem (exo). */
public final class g0_2 {
    /** Read by callers before building an item; it only makes sure the class is loaded. */
    public static int g;

    public final MediaItem exo;

    public g0_2(MediaItem exo) {
        this.exo = exo;
    }

    public g0_2(String mediaId, Z_2 clipping, c0_2 localConfiguration, b0_2 liveConfiguration,
                i0_2 mediaMetadata, e0_2 requestMetadata) {
        MediaItem.Builder builder = new MediaItem.Builder()
                .setMediaId(mediaId)
                .setClippingConfiguration(clipping.exo)
                .setLiveConfiguration(liveConfiguration.exo)
                .setMediaMetadata(mediaMetadata.exo)
                .setRequestMetadata(requestMetadata.exo);
        if (localConfiguration != null) {
            builder.setUri(localConfiguration.a)
                    .setMimeType(localConfiguration.b)
                    .setStreamKeys(localConfiguration.c);
        }
        this.exo = builder.build();
    }
}
