/*
 * Adapts the library's DefaultMediaSourceFactory to MediaSource.Factory while letting callers swap
 * the data source factory through the public field b. Every method goes through exo(), which
 * builds the delegate lazily and pushes b into it whenever b has changed since the last push, so a
 * later assignment to b reaches the next call.
 */
package b0;

import android.content.Context;

import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.drm.DrmSessionManagerProvider;
import com.google.android.exoplayer2.source.DefaultMediaSourceFactory;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.upstream.LoadErrorHandlingPolicy;

/**
 * DefaultMediaSourceFactory: a the delegate factory loader, b the data source factory. It is a
 * real MediaSource.Factory; the real factory is made on first use and follows later changes of b.
 */
public final class l_2 implements MediaSource.Factory {
    public final Context context;
    public final B1.L_2 a = new B1.L_2();
    public j0.l_2 b;
    private DefaultMediaSourceFactory exo;
    /**
     * The b last handed to the delegate; it is compared by reference, so only a different object
     * triggers setDataSourceFactory again.
     */
    private j0.l_2 exoDataSourceFactory;

    public l_2(Context context) {
        this.context = context;
    }

    private DefaultMediaSourceFactory exo() {
        if (exo == null) {
            exo = new DefaultMediaSourceFactory(context);
        }
        if (b != exoDataSourceFactory) {
            exoDataSourceFactory = b;
            exo.setDataSourceFactory(b);
        }
        return exo;
    }

    /** createMediaSource. */
    public MediaSource a(B.g0_2 mediaItem) {
        // Unwraps the app's media item to the library MediaItem it holds in exo.
        return exo().createMediaSource(mediaItem.exo);
    }

    @Override
    public MediaSource.Factory setDrmSessionManagerProvider(DrmSessionManagerProvider provider) {
        exo().setDrmSessionManagerProvider(provider);
        return this;
    }

    @Override
    public MediaSource.Factory setLoadErrorHandlingPolicy(LoadErrorHandlingPolicy policy) {
        exo().setLoadErrorHandlingPolicy(policy);
        return this;
    }

    @Override
    public int[] getSupportedTypes() {
        return exo().getSupportedTypes();
    }

    @Override
    public MediaSource createMediaSource(MediaItem mediaItem) {
        return exo().createMediaSource(mediaItem);
    }
}
