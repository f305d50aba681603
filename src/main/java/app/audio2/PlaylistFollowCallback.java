/*
 * Handles the reply to following or unfollowing a playlist. The pending key is always removed from
 * the service's set first. The rest runs only when ownerId equals M()'s result and the activity is
 * still alive. On success the playlist's liked flag, its followed ids and its place in the user's
 * playlist list are updated, then the callback runs. On failure a toast is shown.
 */
package app.audio2;

import android.support.v4.media.session.q_2;

import app.album.AudioCollection;
import app.album.Followed;
import app.album.Playlist;
import app.functions.LoadCallback;
import app.internal.Intrinsics;
import app.observable.ObservableList;

import api.ApiCallback;
import api.ApiResponse;

import java.util.LinkedHashSet;

import org.json.JSONObject;

import sylario.lkmp.Main;

public final class PlaylistFollowCallback implements ApiCallback {
    public final q_2 service;
    public final kotlin.Pair key;
    public final Integer ownerId;
    public final AudioCollection playlist;
    public final boolean unsubscribe;
    public final LoadCallback callback;

    public PlaylistFollowCallback(q_2 service, kotlin.Pair key, Integer ownerId, AudioCollection playlist, boolean unsubscribe, LoadCallback callback) {
        this.service = service;
        this.key = key;
        this.ownerId = ownerId;
        this.playlist = playlist;
        this.unsubscribe = unsubscribe;
        this.callback = callback;
    }

    @Override
    public final void onResult(ApiResponse apiResult) {
        q_2 service = this.service;
        ((LinkedHashSet) service.g).remove(this.key);
        // When ownerId differs from M()'s result, nothing else happens: no toast and no callback.
        if (Intrinsics.areEqual(this.ownerId, service.M())) {
            Main mainVar = (Main) service.f;
            if (mainVar.isDestroyed()) {
                return;
            }
            JSONObject jSONObjectOptJSONObject = apiResult.json.optJSONObject("response");
            // Success is either an object response or the number 1.
            if (!apiResult.error && (jSONObjectOptJSONObject != null || apiResult.json.optInt("response") == 1)) {
                boolean unsubscribe = this.unsubscribe;
                AudioCollection playlist = this.playlist;
                // liked is set to the opposite of unsubscribe.
                playlist.liked = !unsubscribe;
                if (unsubscribe) {
                    // The entry that A returns for this playlist, if any, is removed from the
                    // list, and followed is reset to (0, 0).
                    AudioCollection existing = service.A(playlist);
                    if (existing != null) {
                        ObservableList.remove(((Playlist) mainVar.dataCaches.playlists).list, existing);
                    }
                    playlist.followed = new Followed(0, 0);
                } else {
                    // A missing response object gives 0 for both ids, which fails the check below
                    // and leaves followed as it was.
                    int iOptInt = jSONObjectOptJSONObject != null ? jSONObjectOptJSONObject.optInt("owner_id") : 0;
                    int iOptInt2 = jSONObjectOptJSONObject != null ? jSONObjectOptJSONObject.optInt("playlist_id") : 0;
                    Integer currentUserId = service.M();
                    // followed is recorded only when the returned owner_id equals M()'s result and
                    // playlist_id is positive.
                    if (currentUserId != null && iOptInt == currentUserId.intValue() && iOptInt2 > 0) {
                        playlist.followed = new Followed(iOptInt, iOptInt2);
                    }
                    // The playlist is put at the front of the list only when A finds no entry for
                    // it, which avoids a duplicate.
                    if (service.A(playlist) == null) {
                        ObservableList.insert(((Playlist) mainVar.dataCaches.playlists).list, 0, playlist);
                    }
                }
                // The callback runs only on success.
                this.callback.invoke();
                return;
            }
            mainVar.showToast("Не удалось изменить подписку на плейлист");
        }
    }
}
