package app.core;

import android.content.Context;
import android.media.metrics.PlaybackSession;

/**
 * A playback's media-metrics session (ExoPlayer's MediaMetricsListener part that the player copy
 * keeps): the context it reports for and the platform session whose id becomes the player's id.
 */
public final class ViewCallbackHolder {
    public final Context context;
    public final PlaybackSession session;

    public ViewCallbackHolder(Context context, PlaybackSession session) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.session = session;
    }
}
