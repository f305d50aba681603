/*
 * Main-thread half of a mix load. It discards stale results and resets the controller when the
 * session no longer matches. It also aborts when a user-started load was overtaken by other queue
 * activity, or when a background load's collection is no longer current. Fetched tracks are
 * filtered against the release keys already in the collection, and a fetch that returned only
 * duplicates is retried. On success it either starts playing the new tracks or extends the playing
 * window.
 */
package app.playback;

import kotlin.collections.CollectionsKt;
import android.os.SystemClock;
import android.widget.Toast;

import app.album.AudioCollection;
import app.album.AudioTrack2;
import api.VkApiClient;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public final class StreamLoadResultTask implements Runnable {

    public final MixStreamController controller;
    public final int requestId;
    public final VkApiClient api;
    public final boolean userInitiated;
    public final AudioCollection collection;
    /**
     * Null when the fetch failed; this differs from an empty list, which can still be retried.
     */
    public final ArrayList tracks;
    /**
     * Attempts made so far; retries are scheduled only while this is below 2.
     */
    public final int retryCount;

    public StreamLoadResultTask(MixStreamController streamMixController, int requestId, VkApiClient apiClient, boolean userInitiated, AudioCollection collection, ArrayList arrayList, int retryCount) {
        this.controller = streamMixController;
        this.requestId = requestId;
        this.api = apiClient;
        this.userInitiated = userInitiated;
        this.collection = collection;
        this.tracks = arrayList;
        this.retryCount = retryCount;
    }

    @Override
    public final void run() {
        MixStreamController streamMixController = this.controller;
        if (!streamMixController.disposed && this.requestId == streamMixController.requestId) {
            // Cleared before the remaining checks, so each exit below leaves loading false.
            streamMixController.loading = false;
            if (!streamMixController.isSessionValid(this.api)) {
                streamMixController.reset();
                return;
            }
            PlaybackController controller = streamMixController.playbackQueue;
            // A user-started load is abandoned if the queue's request count has changed since the
            // controller saved it.
            if (this.userInitiated && streamMixController.savedRevision != controller.requestCount) {
                streamMixController.cancelPending();
                streamMixController.currentTrack = null;
                return;
            }
            AudioCollection collection = this.collection;
            if (!this.userInitiated && !controller.isCurrentSource(collection)) {
                streamMixController.cancelPending();
                streamMixController.currentTrack = null;
                return;
            }
            ArrayList items = collection.tracks.items;
            int size = items.size();
            // Seeded with the keys already in the collection so that new tracks repeating them are
            // dropped.
            HashSet hashSet = new HashSet();
            for (int i = 0; i < size; i++) {
                Object obj = items.get(i);
                hashSet.add(((AudioTrack2) obj).getReleaseKey());
            }

            ArrayList tracks = this.tracks;
            List filteredTracks = null;

            // Keep only tracks whose release key is not already in the collection
            if (tracks != null) {
                ArrayList arrayList = new ArrayList();
                for (Object item : tracks) {
                    // For example, with keys {a,b} present and fetched [b,c,c], only the first c
                    // is kept.
                    if (hashSet.add(((AudioTrack2) item).getReleaseKey())) {
                        arrayList.add(item);
                    }
                }
                filteredTracks = arrayList;
            }

            if (filteredTracks == null) {
                filteredTracks = r0.p_2.f;
            }

            // Only a successful fetch with nothing new is retried, 1000 ms later on the main
            // handler; a null fetch falls straight to the failure handling.
            if (tracks != null && filteredTracks.isEmpty()) {
                int attempt = this.retryCount;
                if (attempt < 2) {
                    long timeout = 1000L;
                    RetryStreamTask retryTask = new RetryStreamTask(this.requestId, streamMixController, this.userInitiated, attempt);
                    streamMixController.mainHandler.postDelayed(retryTask, timeout);
                    return;
                }
            }
            // Reached after exhausted retries or a failed fetch: a user-started load shows a toast
            // and finishes with the error, while a background load stops the mix if its collection
            // is playing.
            if (filteredTracks.isEmpty()) {
                if (this.userInitiated) {
                    Toast.makeText(streamMixController.service, "Не удалось загрузить стрим. Попробуйте ещё раз", 0).show();
                    streamMixController.currentTrack = null;
                    streamMixController.finishLoad("Не удалось загрузить стрим. Попробуйте ещё раз", false);
                    return;
                }
                if (controller.currentPlaylist == collection && controller.mixStarted) {
                    controller.stop();
                    return;
                }
                return;
            }
            streamMixController.lastLoadTime = SystemClock.elapsedRealtime();
            if (this.userInitiated) {
                // A user-started load appends a copy of the new tracks, plays the first one and
                // finishes loading with the engine's active flag.
                collection.addAudios(new ArrayList(filteredTracks));
                controller.play((AudioTrack2) CollectionsKt.first(filteredTracks), collection);
                streamMixController.finishLoad(null, controller.engineActive);
                return;
            }
            // A background load appends the new tracks after the existing items, but only when the
            // collection is downloaded and still the current source.
            if (collection.isDownloaded && controller.isCurrentSource(collection)) {
                controller.updateWindow(collection, CollectionsKt.plus(collection.tracks.items, filteredTracks));
            }
        }
    }
}
