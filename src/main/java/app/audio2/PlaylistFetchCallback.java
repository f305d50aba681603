/*
 * Handles one page of a playlist's tracks while AudioLoader builds a membership snapshot. A reply
 * is ignored once the loader is no longer current for this owner and key. If the playlist's stamp
 * no longer equals the one taken when loading began, the page is discarded and a NextPageTask is
 * scheduled. Otherwise every item's id key and release alias are added to the shared tracks map,
 * and the next page is scheduled 300 ms later. After the last page, a Snapshot with the stamp and
 * the current elapsed time is stored, then advance is called and the next task is scheduled.
 */
package app.audio2;

import app.album.AudioCollection;
import app.common.Pair2;
import app.text.StringChecks;

import api.ApiCallback;
import api.ApiResponse;

import android.os.Handler;
import android.os.SystemClock;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public final class PlaylistFetchCallback implements ApiCallback {
    public final AudioLoader cache;
    public final AudioCollection playlist;
    public final Stamp state;
    public final boolean retryOnError;
    public final HashMap tracks;
    public final int offset;
    public final int ownerId;
    public final String key;
    public final int generation;
    public final ArrayList items;

    public PlaylistFetchCallback(int offset, int ownerId, int generation, String key, ArrayList items, HashMap tracks, AudioCollection playlist, Stamp state, AudioLoader cache, boolean retryOnError) {
        this.cache = cache;
        this.playlist = playlist;
        this.state = state;
        this.retryOnError = retryOnError;
        this.tracks = tracks;
        this.offset = offset;
        this.ownerId = ownerId;
        this.key = key;
        this.generation = generation;
        this.items = items;
    }

    @Override
    public final void onResult(ApiResponse json) {
        String key = this.key;
        AudioLoader cache = this.cache;
        int ownerId = this.ownerId;
        // A stale reply schedules nothing, so the sequence started for it ends here.
        if (!AudioLoader.isCurrent(cache, ownerId, key)) {
            return;
        }
        AudioCollection playlist = this.playlist;
        Stamp state = this.state;
        // A fresh stamp from makeStamp is compared with the one taken at the start to find out
        // whether the playlist changed during loading.
        boolean unchanged = cache.makeStamp(playlist).equals(state);
        ArrayList items = this.items;
        Handler handler = cache.handler;
        int generation = this.generation;
        // The playlist changed while loading, so move on without storing this page
        if (!unchanged) {
            handler.postDelayed(new NextPageTask(generation, ownerId, key, items, cache), 300L);
            return;
        }
        JSONObject optJSONObjectResponse = json.json.optJSONObject("response");
        JSONArray optJSONArrayItems = optJSONObjectResponse == null ? null : optJSONObjectResponse.optJSONArray("items");
        HashMap map = this.tracks;
        int offset = this.offset;
        if (!json.error && optJSONArrayItems != null) {
            int iLength = optJSONArrayItems.length();
            for (int i = 0; i < iLength; i++) {
                JSONObject jSONObjectOptJSONObject = optJSONArrayItems.optJSONObject(i);
                if (jSONObjectOptJSONObject != null) {
                    // Keys have the form owner_id + "_" + id, so owner -3 and id 45 give "-3_45",
                    // and each key maps to itself.
                    String idKey = jSONObjectOptJSONObject.optInt("owner_id") + "_" + jSONObjectOptJSONObject.optInt("id");
                    map.put(idKey, idKey);
                    String strOptString = jSONObjectOptJSONObject.optString("release_audio_id");
                    // A blank release id becomes null and is not stored, so no empty alias key is
                    // created.
                    if (StringChecks.isBlank(strOptString)) {
                        strOptString = null;
                    }
                    if (strOptString != null) {
                        map.put(strOptString, idKey);
                    }
                }
            }
            // Paging works as elsewhere. With offset 100, 100 items and count 150, next is 200,
            // which is not below 150, so the snapshot is stored.
            int next = optJSONArrayItems.length() + offset;
            if (optJSONArrayItems.length() > 0 && next < optJSONObjectResponse.optInt("count")) {
                // The same map instance is passed on, so entries build up across pages.
                handler.postDelayed(new PageLoadTask(next, cache, ownerId, key, playlist, state, map, generation, items, 1), 300L);
                return;
            }
            Map snapshots = cache.cache;
            // The snapshot is keyed by the pair of playlist owner id and playlist id, the same key
            // AddTrackCallback patches.
            snapshots.put(new Pair2(playlist.ownerId, playlist.playlistId), new Snapshot(state, map, SystemClock.elapsedRealtime()));
            cache.advance();
            handler.postDelayed(new NextPageTask(generation, ownerId, key, items, cache), 300L);
            return;
        }
        // Only error code 6 is retried, and only when retryOnError is set. The retry uses the same
        // offset after 1000 ms, keeping the entries collected so far.
        if (this.retryOnError && json.code == 6) {
            handler.postDelayed(new PageLoadTask(offset, cache, ownerId, key, playlist, state, map, generation, items, 0), 1000L);
            return;
        }
        // Any other failure sets finished and moves on without storing a snapshot for this
        // playlist.
        cache.finished = true;
        handler.postDelayed(new NextPageTask(generation, ownerId, key, items, cache), 300L);
    }
}
