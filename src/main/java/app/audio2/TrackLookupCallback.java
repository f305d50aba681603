/*
 * Holds two reply handlers, chosen by the mode each constructor sets. Mode 1 searches pages of an
 * audio list for a track while the check function returns TRUE. On a match it records the found id
 * in the collection's extras, calls setCurrentAudio and reports TRUE. It asks for more pages
 * through loadAudioPage, reports FALSE when the list runs out and reports null on error. Mode 0
 * handles the audio.delete reply sent from DeleteAudioCallback. There, track is the user's copy,
 * second is the original track, offset is the owner id and callback is a DialogAction.
 */
package app.audio2;

import app.album.AudioCollection;
import app.album.AudioTrack2;
import app.skin.CallDispatcher;
import app.internal.Intrinsics;
import app.observable.ObservableList;
import app.ranges.IntRange;
import app.ranges.IntRangeIterator;
import app.text.NumberParser;
import app.ui.ActionLambda;
import app.ui.DeferredAction;
import app.ui.DialogAction;
import app.util.Ranges;

import api.ApiCallback;
import api.ApiResponse;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

import sylario.lkmp.Main;

public final class TrackLookupCallback implements ApiCallback {
    public final int mode;
    public final Object first;
    public final Object second;
    public final AudioSaveHelper service;
    public final AudioTrack2 track;
    public final Object callback;
    public final int offset;

    /**
     * Mode 0: used for the audio.delete reply, with offset carrying the owner id.
     */
    public TrackLookupCallback(AudioSaveHelper service, String first, AudioTrack2 track, int offset, AudioTrack2 second, DialogAction callback) {
        this.mode = 0;
        this.service = service;
        this.first = first;
        this.track = track;
        this.offset = offset;
        this.second = second;
        this.callback = callback;
    }

    /** second and first are the result callback and the check: app.ui lambdas or Kotlin functions. */
    public TrackLookupCallback(int offset, Object second, Object first, AudioTrack2 track, AudioCollection callback, AudioSaveHelper service) {
        // Mode 1: offset is the list position of this page, and callback holds the collection
        // whose extras receive the found id.
        this.mode = 1;
        this.first = first;
        this.second = second;
        this.service = service;
        this.track = track;
        this.callback = callback;
        this.offset = offset;
    }

    @Override
    public final void onResult(ApiResponse apiResult) {
        switch (this.mode) {
            case 1:
                Object active = this.first;
                // When the check does not return TRUE, the reply is dropped and the result
                // function is not called.
                if (Boolean.TRUE.equals(AudioSaveHelper.call0(active))) {
                    JSONObject responseObject = apiResult.json.optJSONObject("response");
                    JSONArray items = responseObject != null ? responseObject.optJSONArray("items") : null;
                    Object result = this.second;
                    if (!apiResult.error && items != null) {
                        AudioSaveHelper service = this.service;
                        CallDispatcher dataCaches = service.activity.dataCaches;
                        AudioTrack2 track = this.track;
                        // If resolveAudio returns null, only matchesIds can produce a match.
                        AudioTrack2 resolved = dataCaches.resolveAudio(track);
                        int length = items.length();
                        AudioCollection collection = (AudioCollection) this.callback;
                        for (int i = 0; i < length; i++) {
                            JSONObject item = items.optJSONObject(i);
                            if (item != null) {
                                String idKey = item.optInt("owner_id") + "_" + item.optInt("id");
                                if (Intrinsics.areEqual(idKey, resolved != null ? resolved.idKey : null)) {
                                    // Both match paths do the same three things: map the release
                                    // key to the found id key, call setCurrentAudio and report
                                    // TRUE.
                                    collection.extras.put(track.getReleaseKey(), idKey);
                                    service.setCurrentAudio(track);
                                    AudioSaveHelper.call1(result, Boolean.TRUE);
                                    return;
                                }
                                String releaseId = item.optString("release_audio_id");
                                if (track.matchesIds(idKey, releaseId)) {
                                    collection.extras.put(track.getReleaseKey(), idKey);
                                    service.setCurrentAudio(track);
                                    AudioSaveHelper.call1(result, Boolean.TRUE);
                                    return;
                                }
                            }
                        }
                        // With offset 0, 50 items and count 120, next is 50 and another page is
                        // loaded. An empty page stops the search.
                        int next = this.offset + items.length();
                        if (items.length() > 0 && next < responseObject.optInt("count")) {
                            AudioSaveHelper.loadAudioPage(next, result, active, track, collection, service);
                            return;
                        }
                        AudioSaveHelper.call1(result, Boolean.FALSE);
                        return;
                    }
                    // Null tells a failed request apart from FALSE, which means the track was not
                    // found.
                    AudioSaveHelper.call1(result, null);
                }
                break;
            default:
                AudioSaveHelper service = this.service;
                // The id and the copy's release key, both added before the delete was sent, are
                // released before any check. A stale reply therefore frees them too.
                service.savedKeys.remove((String) this.first);
                Set savedKeys = service.savedKeys;
                AudioTrack2 track = this.track;
                savedKeys.remove(track.getReleaseKey());
                Integer userId = NumberParser.parseIntOrNull(service.getSession().credentials.userId);
                // offset holds the owner id here. An unparsable user id, or one that differs from
                // it, ends the handler without running the dialog action.
                if (userId != null && userId.intValue() == this.offset) {
                    Main activity = service.activity;
                    if (!activity.isDestroyed()) {
                        JSONObject responseObject = apiResult.json.optJSONObject("response");
                        JSONArray audioIds = responseObject != null ? responseObject.optJSONArray("audio_ids") : null;
                        int responseCode = apiResult.json.optInt("response");
                        boolean removed = true;
                        // The delete counts as done when response is 1, or else when audio_ids
                        // contains the copy's idKey. For example, ["5_77"] with idKey "5_77"
                        // counts.
                        if (responseCode != 1) {
                            removed = false;
                            IntRange range = Ranges.until(0, audioIds != null ? audioIds.length() : 0);
                            // The loop checks indices 0 to length - 1, and a missing array gives
                            // an empty range.
                            if (!(range instanceof Collection) || !((Collection) range).isEmpty()) {
                                Iterator iterator = range.iterator();
                                while (((IntRangeIterator) iterator).hasNext) {
                                    int index = ((IntRangeIterator) iterator).nextInt();
                                    if (Intrinsics.areEqual(audioIds != null ? audioIds.optString(index) : null, track.idKey)) {
                                        removed = true;
                                        break;
                                    }
                                }
                            }
                        }
                        // The dialog action runs after either branch, but only when the user and
                        // activity checks passed.
                        if (!apiResult.error && removed) {
                            AudioTrack2 original = (AudioTrack2) this.second;
                            // Both the original track and the copy lose the favorite flag before
                            // cacheAudioIds is given the two.
                            original.isFavorite = false;
                            track.isFavorite = false;
                            service.cacheAudioIds(original, track);
                            CallDispatcher dataCaches = activity.dataCaches;
                            ArrayList favoriteItems = ((AudioCollection) dataCaches.favorites).queue.items;
                            int size = favoriteItems.size();
                            Object found = null;
                            // The first favorites entry with the copy's idKey is removed from the
                            // favorites queue.
                            for (int i = 0; i < size; i++) {
                                Object item = favoriteItems.get(i);
                                if (Intrinsics.areEqual(((AudioTrack2) item).idKey, track.idKey)) {
                                    found = item;
                                    break;
                                }
                            }
                            AudioTrack2 existing = (AudioTrack2) found;
                            if (existing != null) {
                                AudioCollection favorites = (AudioCollection) dataCaches.favorites;
                                ObservableList.remove(favorites.queue, existing);
                            }
                            // The original track, not the copy, is passed to setCurrentAudio.
                            service.setCurrentAudio(original);
                        } else {
                            activity.showToast("Не удалось убрать трек из «Мне нравится»");
                        }
                        ((DialogAction) this.callback).invoke();
                    }
                }
                break;
        }
    }
}
