/*
 * Background step of a settings reload. It fetches mix tracks for the selection with no artist
 * source, then fetches settings, but only when tracks came back. Both results go to an
 * ApplySettingsTask posted on the main handler, which decides how to update the queue and the
 * screen state.
 */
package app.playback;

import app.album.AudioCollection;
import api.VkApiClient;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public final class PrepareSettingsTask implements Runnable {

    public final MixStreamController controller;
    public final VkApiClient api;
    public final LinkedHashMap selected;
    public final int requestId;
    public final AudioCollection collection;
    public final boolean updateOnly;
    /**
     * Previous settings, handed on as the template for rebuilding when prepared settings are
     * missing.
     */
    public final StreamSettings settings;

    public PrepareSettingsTask(MixStreamController streamMixController, VkApiClient apiClient, LinkedHashMap linkedHashMap, int requestId, AudioCollection collection, boolean updateOnly, StreamSettings streamSettings) {
        this.controller = streamMixController;
        this.api = apiClient;
        this.selected = linkedHashMap;
        this.requestId = requestId;
        this.collection = collection;
        this.updateOnly = updateOnly;
        this.settings = streamSettings;
    }

    @Override
    public final void run() {
        VkApiClient apiClient = this.api;
        ArrayList tracks = MixStreamController.fetchMixTracks(apiClient, this.selected, null);
        StreamSettings preparedSettings = null;
        // Settings are prepared only for a non-null, non-empty track list; otherwise they stay
        // null and the apply task takes its error path.
        if (tracks != null) {
            if (!tracks.isEmpty()) {
                preparedSettings = MixStreamController.prepare(apiClient);
            }
        }
        // The prepared settings fill the apply task's settings slot and this task's previous
        // settings fill its fetched slot.
        ApplySettingsTask applySettingsTask = new ApplySettingsTask(this.controller, this.requestId, apiClient, tracks, this.collection, this.updateOnly, preparedSettings, this.settings, this.selected);
        this.controller.mainHandler.post(applySettingsTask);
    }
}
