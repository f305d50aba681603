package app.catalog2;

import android.os.Handler;
import android.os.Looper;

import api.ApiTask;
import app.ui.ActionDispatcher;

import kotlin.jvm.functions.Function1;

import java.util.concurrent.Future;

// Кэширует результаты поиска трека; запросы выполняются по одному.
public final class RadioInfoCache {
    // The song finder is the iTunes lookup of ActionDispatcher (its default kind): TrackQuery in,
    // RadioTrackInfo or null out, RateLimitException on HTTP 429.
    public final Function1 finder = new ActionDispatcher(this, 5);
    public final LruCache cache = new LruCache(32, 0.75F, true);
    public final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Raised by clearPending and by every scheduled lookup; tasks holding an older value stop or skip the callback.
     */
    public long requestId;
    public String lastKey;
    public ApiTask callback;
    public LookupTask pendingTask;
    public Future pendingRequest;
    /**
     * Earliest SystemClock.elapsedRealtime at which a new request may start.
     */
    public long retryAt;
    public boolean loading;
    public boolean disabled;

    /**
     * A running request is not cancelled. Its result is still cached, but the callback is skipped.
     */
    public final void clearPending() {
        requestId += 1L;
        lastKey = null;
        callback = null;
        LookupTask retry = pendingTask;
        if (retry != null) {
            handler.removeCallbacks(retry);
        }

        pendingTask = null;
    }

    /** disabled under the name the service sets when it is destroyed (no lookups after that). */
    public final boolean getReleased() {
        return disabled;
    }

    public final void setReleased(boolean released) {
        this.disabled = released;
    }

    /** Names callers use for clearPending (ViewStateHelper.updateTitle, TrackHandler.updateAudio). */
    public final void reset() {
        clearPending();
    }

    public final void cancel() {
        clearPending();
    }
}
