package app.core;

import android.media.metrics.LogSessionId;

/** The player's metrics session id handed to DRM and loaders (ExoPlayer PlayerId). */
public final class DrmEventDispatcher {
    public final LogSessionId logSessionId;

    public DrmEventDispatcher(LogSessionId logSessionId) {
        this.logSessionId = logSessionId;
    }
}
