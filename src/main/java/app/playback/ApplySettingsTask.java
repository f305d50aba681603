/*
 * Runs on the controller's main handler after a settings reload to apply the fetched tracks and
 * settings. It first drops results that a newer request has overtaken, and resets the controller
 * when the API session no longer matches. With a non-empty track list it either builds a fresh
 * collection or rewrites the queued tail of the playing one. It then posts a StreamState that
 * carries either the newly prepared settings or settings rebuilt from the previous ones and the
 * chosen ids. With no tracks it posts an error state and may stop the playing mix.
 */
package app.playback;

import kotlin.collections.CollectionsKt;
import android.os.SystemClock;

import app.album.AudioCollection;
import app.album.AudioTrack2;
import app.observable.ObservableList;
import app.observable.LiveData;
import api.VkApiClient;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;

public final class ApplySettingsTask implements Runnable {

    public final MixStreamController controller;
    public final int requestId;
    public final VkApiClient api;
    /**
     * Fetched tracks; null or empty means the fetch failed and the error branch runs.
     */
    public final ArrayList tracks;
    public final AudioCollection collection;
    /**
     * When true, the queue and collection are left alone and only the state and follow-up loading
     * are handled.
     */
    public final boolean updateOnly;
    /**
     * Settings prepared after a successful fetch; null when they could not be obtained, in which
     * case the rebuilt settings and a warning are posted.
     */
    public final StreamSettings settings;
    /**
     * Previous settings, used as the template for the rebuild when the prepared settings are null.
     */
    public final StreamSettings fetched;
    /**
     * Category id to the set of selected option ids; these mark options as selected during the
     * rebuild.
     */
    public final LinkedHashMap selectedIds;

    public ApplySettingsTask(MixStreamController streamMixController, int requestId, VkApiClient apiClient, ArrayList arrayList, AudioCollection collection, boolean updateOnly, StreamSettings streamSettings, StreamSettings streamSettings2, LinkedHashMap linkedHashMap) {
        this.controller = streamMixController;
        this.requestId = requestId;
        this.api = apiClient;
        this.tracks = arrayList;
        this.collection = collection;
        this.updateOnly = updateOnly;
        this.settings = streamSettings;
        this.fetched = streamSettings2;
        this.selectedIds = linkedHashMap;
    }

    @Override
    public final void run() {
        MixStreamController streamMixController = this.controller;
        // A newer request changes the controller's requestId, so an older task whose id differs
        // does nothing, as does one for a disposed controller.
        if (streamMixController.disposed || this.requestId != streamMixController.requestId) {
            return;
        }
        if (!streamMixController.isSessionValid(this.api)) {
            streamMixController.reset();
            return;
        }
        LiveData stateHolder = streamMixController.stateHolder;
        PlaybackController controller = streamMixController.playbackQueue;
        ArrayList arrayList = this.tracks;
        AudioCollection collection = this.collection;
        if (arrayList != null && !arrayList.isEmpty()) {
            streamMixController.lastLoadTime = SystemClock.elapsedRealtime();
            if (!this.updateOnly) {
                // Without a collection that is the current source, a new collection is built from
                // a copy of the fetched list and stored as the controller's current one.
                if (collection == null || !controller.isCurrentSource(collection)) {
                    AudioCollection built = streamMixController.buildTrack();
                    built.addAudios(new ArrayList(arrayList));
                    streamMixController.currentTrack = built;
                    streamMixController.prefetched = true;
                } else if (collection.isDownloaded && controller.isCurrentSource(collection)) {
                    // The anchor is the playing track when this collection is playing, otherwise
                    // the queue's previous track.
                    AudioTrack2 audioTrack2 = controller.currentPlaylist == collection ? controller.currentAudio : controller.previousAudio;
                    if (controller.currentPlaylist == collection || audioTrack2 != null) {
                        // Replace the tail after the current track, skipping tracks already queued there
                        ObservableList observableListVar = collection.tracks;
                        ArrayList arrayListM = observableListVar.items;
                        // Keeps the queue up to and including the anchor; for example, with
                        // [A,B,C,D] and anchor B it keeps [A,B], and fetched [B,E,F] gives the
                        // window [A,B,E,F].
                        List listM = CollectionsKt.take(arrayListM, observableListVar.indexOfItem(audioTrack2) + 1);
                        HashSet hashSet = new HashSet();
                        for (Object obj : listM) {
                            hashSet.add(((AudioTrack2) obj).getReleaseKey());
                        }
                        ArrayList arrayList2 = new ArrayList();
                        for (Object obj : arrayList) {
                            // HashSet.add returns false for a key already present, so tracks that
                            // repeat a kept release key or each other are dropped.
                            if (hashSet.add(((AudioTrack2) obj).getReleaseKey())) {
                                arrayList2.add(obj);
                            }
                        }
                        controller.updateWindow(collection, CollectionsKt.plus(listM, arrayList2));
                    }
                }
            }
            streamMixController.loading = false;
            StreamState state = (StreamState) stateHolder.value;
            StreamSettings fetchedSettings = this.settings;
            StreamSettings newSettings;
            // Rebuilds every category and option from the template with fresh selected flags; a
            // category absent from selectedIds ends with every option unselected.
            if (fetchedSettings == null) {
                StreamSettings streamSettings = this.fetched;
                LinkedHashMap linkedHashMap2 = this.selectedIds;
                AbstractList categories = streamSettings.categories;
                ArrayList destination = new ArrayList(CollectionsKt.collectionSizeOrDefault(categories, 10));
                for (Object item : categories) {
                    StreamCategory category = (StreamCategory) item;
                    List options = category.options;
                    ArrayList destination2 = new ArrayList(CollectionsKt.collectionSizeOrDefault(options, 10));
                    for (Object optionItem : options) {
                        StreamOption source = (StreamOption) optionItem;
                        Set ids = (Set) linkedHashMap2.get(category.id);
                        boolean selected = ids != null && ids.contains(source.id);
                        destination2.add(new StreamOption(source.id, source.title, selected));
                    }
                    destination.add(new StreamCategory(category.id, category.title, destination2));
                }
                newSettings = new StreamSettings(destination);
            } else {
                newSettings = fetchedSettings;
            }
            // Mask 6 keeps loadingSettings and starting from the current state, sets the settings
            // and clears applying; the error text is set only when the prepared settings were
            // missing.
            StreamState streamState = StreamState.a(state, newSettings, false, false, false, fetchedSettings == null ? "Подборка обновлена. Не удалось проверить настройки — нажмите повторить" : null, 6);
            stateHolder.postValue(streamState);
            if (collection != null && controller.isCurrentSource(collection)) {
                ObservableList observableListVar2 = collection.tracks;
                // Tracks from the playing one to the end; for example, 20 items with the current
                // one at index 14 leave 6, which triggers loading more.
                int remaining = observableListVar2.items.size() - observableListVar2.indexOfItem(controller.currentAudio);
                // More tracks are requested only for the controller's own current collection when
                // 7 or fewer remain.
                if (remaining <= 7 && collection == streamMixController.currentTrack && controller.isCurrentSource(collection)) {
                    streamMixController.loadTrack(0, false);
                    return;
                }
            }
        } else {
            streamMixController.loading = false;
            // Mask 7 keeps the settings, loadingSettings and starting, clears applying and sets
            // the failure message.
            StreamState streamState2 = StreamState.a((StreamState) stateHolder.value, null, false, false, false, "Не удалось применить настройки. Попробуйте ещё раз", 7);
            stateHolder.postValue(streamState2);
            // Playback is stopped only when the mix has started and this collection is the playing
            // playlist.
            if (collection != null && controller.mixStarted && controller.currentPlaylist == collection && controller.mixStarted) {
                controller.stop();
            }
        }
    }
}
