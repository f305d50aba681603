/*
 * Collects the context, renderers factory and media source factory; build() then creates the
 * library player with the stored wake mode. K_2 calls build once in its constructor and keeps
 * mediaSourceFactory for its own use.
 */
package B;

import android.content.Context;

import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.RenderersFactory;

/** ExoPlayer.Builder: q = buildCalled, i = wake mode. The real builder is made by build(). */
public final class t_2 {
    public final Context context;
    public final RenderersFactory renderersFactory;
    public final b0.l_2 mediaSourceFactory;
    public boolean q;
    public int i;

    public t_2(Context context, RenderersFactory renderersFactory, b0.l_2 mediaSourceFactory) {
        this.context = context;
        this.renderersFactory = renderersFactory;
        this.mediaSourceFactory = mediaSourceFactory;
    }

    /**
     * Each call makes a new player; i stays 0 unless it is set before this call.
     */
    public ExoPlayer build() {
        return new ExoPlayer.Builder(context, renderersFactory, mediaSourceFactory)
                .setWakeMode(i)
                .build();
    }
}
