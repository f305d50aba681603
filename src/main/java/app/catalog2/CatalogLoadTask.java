/*
 * Runs in the background to load the radio catalog and sends prepared results to the screen's
 * activity on its UI thread. It reads the cached catalog and indexes the given tracks by local id.
 * When a cached catalog's revision differs from knownRevision, that catalog is built and posted
 * early with tag 5. It then fetches a catalog, starting from the cached one, and always ends with
 * exactly one post tagged 6. That post carries null, a PreparedCatalog or a Failure, and every
 * post carries the same requestId.
 */
package app.catalog2;

import app.album.AudioTrack2;
import app.collections2.CollectionUtils;
import app.collections2.MapUtils;
import app.common.Failure;
import app.ui.UiRunnable;

import android.app.Activity;

import java.util.LinkedHashMap;
import java.util.List;

public final class CatalogLoadTask implements Runnable {
    public final RadioCatalog2 screen;
    public final List<AudioTrack2> tracks;
    public final String knownRevision;
    public final boolean allowNetwork;
    public final int requestId;

    public CatalogLoadTask(
            RadioCatalog2 screen,
            List<AudioTrack2> tracks,
            String knownRevision,
            boolean allowNetwork,
            int requestId
    ) {
        this.screen = screen;
        this.tracks = tracks;
        this.knownRevision = knownRevision;
        this.allowNetwork = allowNetwork;
        this.requestId = requestId;
    }

    @Override
    public final void run() {
        RadioCatalog2 screen = this.screen;
        List<AudioTrack2> tracks = this.tracks;
        boolean allowNetwork = this.allowNetwork;
        int requestId = this.requestId;
        Object result;
        try {
            RadioCatalog cachedCatalog = CatalogStore.instance.loadCachedCatalog(screen.context);
            int capacity = MapUtils.mapCapacity(CollectionUtils.collectionSizeOrDefault(tracks, 10));
            // The map's initial capacity never goes below 16; if mapCapacity returns 8 for a short
            // list, the map still starts at 16.
            LinkedHashMap<Integer, AudioTrack2> tracksById = new LinkedHashMap<>(capacity < 16 ? 16 : capacity);
            // A duplicate localId makes the later track replace the earlier one, while the entry
            // keeps its first insertion position in the LinkedHashMap.
            for (Object track : tracks) {
                tracksById.put(((AudioTrack2) track).localId, (AudioTrack2) track);
            }
            Activity activity = screen.context;
            String knownRevision = this.knownRevision;
            try {
                // Show the cached catalog first, then replace it with the fetched one if it changed.
                if (cachedCatalog != null && !cachedCatalog.revision.equals(knownRevision)) {
                    PreparedCatalog cachedPrepared = screen.buildCatalog(cachedCatalog, tracksById);
                    // This early post uses tag 5 so the screen can tell it apart from the final
                    // post below, which uses tag 6.
                    activity.runOnUiThread(new UiRunnable(screen, requestId, cachedPrepared, 5));
                }
                // The cached catalog, possibly null, is passed in so the store can return that
                // same object when nothing newer is available.
                RadioCatalog fetchedCatalog = CatalogStore.instance.fetchCatalog(activity, cachedCatalog, allowNetwork);
                // Null means there is nothing new to show: the store returned the identical cached
                // object, or the fetched revision equals the one the screen already has.
                result = (fetchedCatalog == cachedCatalog || fetchedCatalog.revision.equals(knownRevision))
                        ? null
                        : screen.buildCatalog(fetchedCatalog, tracksById);
            } catch (Throwable throwable) {
                // Covers failures from building either catalog and from the fetch; the failure
                // still reaches the screen through the final post.
                result = new Failure(throwable);
            }
        } catch (Throwable throwable) {
            // Covers failures while loading the cache or indexing the tracks, so no exception
            // escapes run.
            result = new Failure(throwable);
        }
        // Reached on every path, so the screen always gets one final answer for this requestId.
        this.screen.context.runOnUiThread(new UiRunnable(screen, requestId, result, 6));
    }
}
