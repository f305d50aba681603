/*
 * Handles the server's reply after a track is added to or removed from a playlist. The reply
 * counts as a success only under the rule checked below. On success it first patches the cached
 * membership snapshot in playlistIndex. It then finds every in-memory copy of the same editable
 * playlist and, in each one, inserts or removes the track in its queue, edits its extras map and
 * adjusts its track count. Last, it calls setCurrentAudio. In every case the pending key is
 * released from queuedKeys first, and the callback receives the success flag at the end.
 */
package app.audio2;

import app.album.AudioCollection;
import app.album.AudioTrack2;
import app.album.Playlist;
import app.collections2.ListUtils;
import app.collections2.ListUtils2;
import app.common.Pair2;
import app.internal.Intrinsics;
import app.observable.ObservableList;
import app.ui.FlagUpdateCallback;

import api.ApiCallback;
import api.ApiResponse;

import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

import sylario.lkmp.Main;

public final class AddTrackCallback implements ApiCallback {
    public final AudioSaveHelper service;
    public final Pair2 key;
    public final boolean add;
    public final AudioCollection playlist;
    public final AudioTrack2 track;
    public final String memberKey;
    public final FlagUpdateCallback callback;

    public AddTrackCallback(AudioSaveHelper service, Pair2 key, boolean add, AudioCollection playlist, AudioTrack2 track, String memberKey, FlagUpdateCallback callback) {
        this.service = service;
        this.key = key;
        this.add = add;
        this.playlist = playlist;
        this.track = track;
        this.memberKey = memberKey;
        this.callback = callback;
    }

    @Override
    public final void onResult(ApiResponse apiResult) {
        AudioSaveHelper service = this.service;
        // Releasing the key before anything else frees it even when the request failed, so the
        // same change can be queued again.
        service.queuedKeys.remove(this.key);
        JSONArray responseArray = apiResult.json.optJSONArray("response");
        JSONObject responseObject = responseArray != null ? responseArray.optJSONObject(0) : null;
        int audioId = responseObject != null ? responseObject.optInt("audio_id") : 0;
        boolean error = apiResult.error;
        boolean add = this.add;
        // For an add, success needs the response to be an array whose first object has a positive
        // audio_id. For a removal, the response must be the number 1. For example,
        // {"response":[{"audio_id":0}]} counts as a failed add.
        boolean done = !error && (add ? audioId > 0 : apiResult.json.optInt("response") == 1);
        Main activity = service.activity;
        if (!done) {
            activity.showToast(add ? "Не удалось добавить трек в плейлист" : "Не удалось убрать трек из плейлиста");
        } else {
            AudioCollection playlist = this.playlist;
            // When the reply gives no owner_id, the playlist's own owner is used for the new
            // copy's ids.
            int ownerId = responseObject != null ? responseObject.optInt("owner_id", playlist.ownerId) : playlist.ownerId;
            String memberKey = this.memberKey;
            // A memberKey passed in by the caller wins. Otherwise the key is built as owner_audio,
            // so owner 5 and audio 77 give "5_77".
            String member = memberKey == null ? ownerId + "_" + audioId : memberKey;
            AudioLoader playlistIndex = service.playlistIndex;
            AudioTrack2 track = this.track;
            Snapshot snapshot = playlistIndex.getSnapshot(playlist);
            if (snapshot != null) {
                // The members map is copied, and a new Snapshot replaces the cached one instead of
                // the old one being edited in place.
                LinkedHashMap members = new LinkedHashMap<>(snapshot.members);
                if (add) {
                    // An add maps three keys to the member key: the key itself, the track's
                    // release key and its idKey. A lookup by any of the three then finds the
                    // membership.
                    members.put(member, member);
                    members.put(track.getReleaseKey(), member);
                    members.put(track.idKey, member);
                } else {
                    // A removal drops every entry whose value is the member key, which clears all
                    // three aliases written by an add at once.
                    Iterator iterator = members.entrySet().iterator();
                    while (iterator.hasNext()) {
                        Map.Entry entry = (Map.Entry) iterator.next();
                        if (Intrinsics.areEqual(entry.getValue(), member)) {
                            iterator.remove();
                        }
                    }
                }
                Map cache = playlistIndex.cache;
                Pair2 pair2 = new Pair2(playlist.ownerId, playlist.playlistId);
                // Count starts from playlist.followers (its track count, which makeStamp stamps
                // too, so the updated snapshot stays valid) and is clamped at 0, so 0 - 1 stores
                // 0. The snapshot keeps its original time.
                int count = playlist.followers + (add ? 1 : -1);
                Stamp stamp = snapshot.stamp;
                // Every stamp field except the count is copied unchanged.
                Stamp updated = new Stamp(stamp.user, stamp.owner, stamp.id, count < 0 ? 0 : count, stamp.updated);
                cache.put(pair2, new Snapshot(updated, members, snapshot.time));
            }
            // The candidates are the playlist passed in, the page currently shown and the user's
            // playlist list. The same object can appear more than once.
            ArrayList candidates = ListUtils.plus(ListUtils2.listOf(new AudioCollection[]{playlist, (AudioCollection) activity.pageLoader.current.value}), ((Playlist) activity.dataCaches.playlists).list.items);
            ArrayList matching = new ArrayList<>();
            // The set compares by identity, so an object listed twice is updated once, while equal
            // but separate objects are each updated.
            Set seen = Collections.newSetFromMap(new IdentityHashMap<>());
            int size = candidates.size();
            int index = 0;
            while (index < size) {
                Object obj = candidates.get(index);
                index++;
                AudioCollection audioCollection = (AudioCollection) obj;
                // A target must be editable and have the same owner and playlist id as the changed
                // playlist.
                if (service.isEditablePlaylist(audioCollection) && audioCollection.ownerId == playlist.ownerId && audioCollection.playlistId == playlist.playlistId && seen.add(obj)) {
                    matching.add(obj);
                }
            }
            for (AudioCollection target : (List<AudioCollection>) ListUtils.toList(matching)) {
                if (add) {
                    // The copy carries the ids the server assigned, so the queue and extras refer
                    // to the new id key.
                    AudioTrack2 copy = track.copyWithIds(ownerId, audioId);
                    target.extras.put(track.getReleaseKey(), copy.idKey);
                    // Only visible targets get the track put into their queue; extras and the
                    // count are updated for hidden ones too.
                    if (target.visible) {
                        ArrayList items = target.queue.items;
                        boolean present = false;
                        // The scan looks for a queued track with the same idKey. An empty list
                        // skips the scan, so the copy is inserted.
                        if (items == null || !items.isEmpty()) {
                            int itemCount = items.size();
                            for (int i = 0; i < itemCount; i++) {
                                if (Intrinsics.areEqual(((AudioTrack2) items.get(i)).idKey, copy.idKey)) {
                                    present = true;
                                    break;
                                }
                            }
                        }
                        // Only insert the track when the loaded list does not hold it yet
                        if (!present) {
                            // The new track goes to the front of the queue.
                            ObservableList.insert(target.queue, 0, copy);
                        }
                    }
                    // The track count is raised for every matching target, whether or not the track
                    // was inserted.
                    target.followers++;
                    continue;
                }
                // A removal matches queue items against the memberKey passed in, not the derived
                // member, and removes only the first match.
                ArrayList items = target.queue.items;
                int itemCount = items.size();
                Object found = null;
                for (int i = 0; i < itemCount; i++) {
                    Object item = items.get(i);
                    if (Intrinsics.areEqual(((AudioTrack2) item).idKey, memberKey)) {
                        found = item;
                        break;
                    }
                }
                AudioTrack2 existing = (AudioTrack2) found;
                if (existing != null) {
                    ObservableList.remove(target.queue, existing);
                }
                // Every extras entry that points at memberKey is dropped.
                Iterator iterator = target.extras.entrySet().iterator();
                while (iterator.hasNext()) {
                    Map.Entry entry = (Map.Entry) iterator.next();
                    if (Intrinsics.areEqual(entry.getValue(), memberKey)) {
                        iterator.remove();
                    }
                }
                // The count is clamped at zero, so a target already at 0 stays at 0.
                int count = target.followers - 1;
                if (count < 0) {
                    count = 0;
                }
                target.followers = count;
            }
            // This runs after every target has been updated, and it is given the original track,
            // not the copy.
            service.setCurrentAudio(track);
        }
        // The callback is called on both success and failure, with the result of the check above.
        this.callback.invoke(Boolean.valueOf(done));
    }
}
