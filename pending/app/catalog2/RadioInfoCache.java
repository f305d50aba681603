package app.catalog2;

import android.os.Handler;
import android.os.Looper;

import api.ApiTask;
import app.ui.MemberReference;

import java.util.concurrent.Future;

// Кэширует результаты поиска трека; запросы выполняются по одному.
public final class RadioInfoCache {
    public final D0.l_2 finder = new MemberReference(1, RadioInfoEntry.instance, RadioInfoEntry.class, "find",
            "find(Lsyxme/lkmp/radio/RadioSongMatch$Query;)Lsyxme/lkmp/radio/RadioTrackInfo;", 5);
    public final LruCache cache = new LruCache(32, 0.75F, true);
    public final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Raised by clearPending; tasks holding an older value stop or skip the callback.
     */
    public long version;
    public String query;
    public ApiTask callback;
    public LookupTask pendingRetry;
    public Future pendingRequest;
    /**
     * Earliest SystemClock.elapsedRealtime at which a new request may start.
     */
    public long retryAt;
    public boolean fetching;
    public boolean released;

    /**
     * A running request is not cancelled. Its result is still cached, but the callback is skipped.
     */
    public final void clearPending() {
        version += 1L;
        query = null;
        callback = null;
        LookupTask retry = pendingRetry;
        if (retry != null) {
            handler.removeCallbacks(retry);
        }

        pendingRetry = null;
    }
}
