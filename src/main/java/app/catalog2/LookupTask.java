/*
 * Handles one lookup request on the cache's main-looper handler. A disabled cache or a stale
 * version ends it, and an unexpired entry goes straight to the callback. Otherwise it starts one
 * background InfoFetchTask or re-posts itself to try again. The loading and retryAt fields are
 * shared with ResultTask, which clears loading when a fetch ends.
 */
package app.catalog2;

import android.os.SystemClock;

import api.ApiTask;
import app.util.ExecutorHolder;

import java.util.concurrent.ExecutorService;

// Отдаёт свежий результат из кэша или запускает поиск; пока идёт запрос или не
// истекла пауза, повторяет попытку с задержкой.
public final class LookupTask implements Runnable {
    public final RadioInfoCache owner;
    public final long version;
    public final String key;
    public final TrackQuery matcher;

    public LookupTask(long version, String key, RadioInfoCache owner, TrackQuery matcher) {
        super();
        this.owner = owner;
        this.version = version;
        this.key = key;
        this.matcher = matcher;
    }

    @Override
    public final void run() {
        RadioInfoCache cache = this.owner;
        if (cache.disabled) {
            return;
        }
        // A newer requestId means a later lookup or clearPending came after this task, so it stops
        // without touching the callback.
        if (this.version != cache.requestId) {
            return;
        }
        CacheEntry entry = cache.cache.get(this.key);

        if (entry != null) {
            long now = SystemClock.elapsedRealtime();
            // An expired entry is not delivered and falls through to the fetch-or-wait path below.
            if (entry.expires > now) {
                cache.pendingTask = null;
                ApiTask callback = cache.callback;
                if (callback != null) {
                    callback.invoke(entry.info);
                }
                return;
            }
        }

        long delay = cache.retryAt - SystemClock.elapsedRealtime();

        if (!cache.loading && delay <= 0L) {
            cache.pendingTask = null;
            cache.loading = true;
            // Each fetch pushes the next allowed start 4 s ahead, so fetches start at most once
            // every 4 s.
            cache.retryAt = SystemClock.elapsedRealtime() + 4000L;
            ExecutorService executor = ExecutorHolder.executor;
            cache.pendingRequest = executor.submit(new InfoFetchTask(this.version, this.key, this.owner, this.matcher));
            return;
        }
        // Waits out the remaining pause but never re-polls sooner than 250 ms. For example, a
        // retryAt 1,500 ms away gives 1,500 ms, while a running fetch with retryAt already passed
        // gives 250 ms.
        cache.handler.postDelayed(this, Math.max(delay, 250L));
    }
}
