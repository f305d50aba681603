/*
 * Background half of a mix load. It fetches tracks for the selected settings and the artist
 * source, then posts a StreamLoadResultTask on the controller's main handler. That task receives
 * the list unchanged, together with the request id, the user flag, the collection and the attempt
 * count, so it can drop stale results and count retries.
 */
package app.playback;

import app.album.AudioCollection;
import api.VkApiClient;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public final class LoadStreamTask implements Runnable {

    public final MixStreamController controller;
    public final VkApiClient api;
    public final LinkedHashMap selected;
    public final ArtistMix source;
    public final int requestId;
    public final boolean userInitiated;
    public final AudioCollection collection;
    /**
     * Attempts made so far; the result task schedules another one only while this is below 2.
     */
    public final int attempt;

    public LoadStreamTask(MixStreamController streamMixController, VkApiClient apiClient, LinkedHashMap linkedHashMap, ArtistMix artistMix, int requestId, boolean userInitiated, AudioCollection collection, int attempt) {
        this.controller = streamMixController;
        this.api = apiClient;
        this.selected = linkedHashMap;
        this.source = artistMix;
        this.requestId = requestId;
        this.userInitiated = userInitiated;
        this.collection = collection;
        this.attempt = attempt;
    }

    @Override
    public final void run() {
        MixStreamController streamMixController = this.controller;
        VkApiClient apiClient = this.api;
        // The list may be null; the result task treats null as a failed fetch.
        ArrayList originalList = MixStreamController.fetchMixTracks(apiClient, this.selected, this.source);
        streamMixController.mainHandler.post(new StreamLoadResultTask(streamMixController, this.requestId, apiClient, this.userInitiated, this.collection, originalList, this.attempt));
    }
}
