/*
 * Opens a platform playback-metrics session and returns a DrmEventDispatcher carrying its log
 * session id. When the MediaMetricsManager service is missing, it logs a warning and returns a
 * dispatcher with LogSessionId.LOG_SESSION_ID_NONE instead. With register set, the new session
 * holder is added to the clock's artistState.sessionSink before returning.
 */
package app.worker;

import android.content.Context;
import android.media.metrics.LogSessionId;
import android.media.metrics.MediaMetricsManager;

import app.core.ArtistState;
import app.core.DrmEventDispatcher;
import app.core.ViewCallbackHolder;
import app.util.LogUtils;

public abstract class MetricsSessionHelper {

    public static DrmEventDispatcher createMetricsSession(Context context, MediaClock clock, boolean register) {
        MediaMetricsManager mediaMetricsManager = (MediaMetricsManager) context.getSystemService(Context.MEDIA_METRICS_SERVICE);
        ViewCallbackHolder viewCallbackHolder = mediaMetricsManager == null ? null : new ViewCallbackHolder(context, mediaMetricsManager.createPlaybackSession());
        if (viewCallbackHolder == null) {
            LogUtils.warn("ExoPlayerImpl", "MediaMetricsService unavailable.");
            return new DrmEventDispatcher(LogSessionId.LOG_SESSION_ID_NONE);
        }
        if (register) {
            MediaClock mediaClock = clock;
            // With register true, these getClass() calls make a null clock or a null artistState
            // throw before anything is added.
            mediaClock.getClass();
            ArtistState artistState = mediaClock.artistState;
            artistState.getClass();
            artistState.sessionSink.add(viewCallbackHolder);
        }
        return new DrmEventDispatcher(viewCallbackHolder.session.getSessionId());
    }
}
