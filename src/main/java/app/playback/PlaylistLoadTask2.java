/*
 * Loads all tracks of a playlist or podcast on a worker thread and reports the outcome by posting
 * to the given handler. A collection whose codeName is "MUZOFOND" is filled from a TrackHandler
 * search by owner name instead of the API. Otherwise a first request goes out: execute.getPlaylist
 * when shouldFilterCurrent is set, else audio.get or podcasts.getEpisodes. Further pages then
 * follow by offset until the reported count is reached or an empty page arrives. RefreshTask codes
 * are 0 for search success, 1 for search failure, 2 for a missing session, 3 for an incomplete
 * load and 4 for any exception; a complete load posts PlaylistLoadTask.
 */
package app.playback;

import android.os.Handler;
import android.util.Log;

import app.album.AudioCollection;
import app.auth.AuthFlow;
import app.layout2.ViewStateHelper;
import app.media.hls.TrackHandler;
import app.observable.ObservableList;
import app.registry.TrackRegistry;
import app.settings.PlayerSettings;
import app.worker.TrackParser;
import api.VkApiClient;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import sylario.lkmp.Main;
import sylario.lkmp.space.http.PostParams;

public final class PlaylistLoadTask2 implements Runnable {
    public final Handler handler;

    public final ViewStateHelper viewStateHelper;

    public final AuthFlow authFlow;

    public final boolean isLibraryLive;

    public final AudioCollection playlist;

    public final boolean shouldFilterCurrent;

    public final int maxTracksToLoad;

    public final PlaybackFlagListener callback;

    public PlaylistLoadTask2(AudioCollection audioCollection, ViewStateHelper viewStateHelper, Handler handler, boolean isLibraryLive, boolean shouldFilterCurrent, int maxTracksToLoad, AuthFlow vkSession, PlaybackFlagListener callback) {
        this.playlist = audioCollection;
        this.viewStateHelper = viewStateHelper;
        this.handler = handler;
        this.isLibraryLive = isLibraryLive;
        this.shouldFilterCurrent = shouldFilterCurrent;
        this.maxTracksToLoad = maxTracksToLoad;
        this.authFlow = vkSession;
        this.callback = callback;
    }

    @Override
    public final void run() {
        int responseTotalCount;
        ViewStateHelper viewStateHelper = this.viewStateHelper;
        AudioCollection audioCollection = this.playlist;
        boolean equals = "MUZOFOND".equals(audioCollection.codeName);
        Handler handler = this.handler;
        PlaybackFlagListener callback = this.callback;
        if (equals) {
            try {
                // The TrackHandler is created lazily and kept in viewStateHelper.store. Later
                // tasks sharing the same helper reuse it.
                if ((TrackHandler) viewStateHelper.store == null) {
                    viewStateHelper.store = new TrackHandler(2);
                }
                ObservableList tracks = audioCollection.queue;
                TrackHandler trackHandler = (TrackHandler) viewStateHelper.store;
                // Search results are appended to the existing queue, not replacing it. loaded
                // becomes true only when the search did not throw; on an exception it is left
                // unchanged and code 1 is posted.
                ObservableList.appendAll(tracks, trackHandler.search(audioCollection.ownerName));
                audioCollection.loaded = true;
                handler.post(new RefreshTask(callback, 0));
                return;
            } catch (Exception e) {
                e.printStackTrace();
                handler.post(new RefreshTask(callback, 1));
                return;
            }
        }
        try {
            PostParams postParams = new PostParams();
            // On the first request, access_key is sent only when non-empty.
            if (audioCollection.accessKey.length() > 0) {
                postParams.set("access_key", audioCollection.accessKey);
            }
            postParams.set("owner_id", audioCollection.ownerId);
            boolean libraryLive = this.isLibraryLive;
            // pageMethod is used for every follow-up page, even when the first request was
            // execute.getPlaylist.
            String pageMethod = libraryLive ? "podcasts.getEpisodes" : "audio.get";
            int pageSize = this.maxTracksToLoad;
            String firstMethod;
            String responseItems;
            // Playlist mode asks for up to 500 audios plus playlist and owner data, and reads the
            // "audios" array. Plain mode asks for maxTracksToLoad items and reads "items";
            // album_id is sent only for music, never for podcasts.
            if (this.shouldFilterCurrent) {
                postParams.set("id", audioCollection.playlistId);
                postParams.set("audio_count", 500);
                postParams.set("need_playlist", 1);
                postParams.set("need_owner", 1);
                responseItems = "audios";
                firstMethod = "execute.getPlaylist";
            } else {
                if (!libraryLive) {
                    postParams.set("album_id", audioCollection.playlistId);
                }
                postParams.set("count", pageSize);
                firstMethod = pageMethod;
                responseItems = "items";
            }
            AuthFlow authFlow = this.authFlow;
            // The session is checked only after the parameters are built. Without a session no
            // request is made and code 2 is posted.
            if (authFlow == null) {
                Log.w("OnlineSession", "Playlist load skipped: VK session is not attached");
                handler.post(new RefreshTask(callback, 2));
                return;
            }
            VkApiClient client = (VkApiClient) authFlow.client;
            // getJSONObject and getJSONArray throw when the key is missing. That lands in the
            // catch below and posts code 4.
            JSONObject response = client.execute(firstMethod, postParams).body.getJSONObject("response");
            JSONArray jSONArray = response.getJSONArray(responseItems);
            PlayerSettings settings = ((Main) authFlow.executor).getSettings();
            ArrayList registeredTracks = TrackRegistry.tracks;
            // The first page is parsed with TrackParserFunction kind 1, and later pages with kind
            // 0.
            ArrayList tracks2 = TrackParser.parseItems(jSONArray, new TrackParserFunction(authFlow, settings, libraryLive, audioCollection, 1));
            // length counts raw JSON items, not parsed tracks, and is used as the next offset.
            int length = jSONArray.length();
            if (this.shouldFilterCurrent) {
                JSONObject playlistObject = response.optJSONObject("playlist");
                // The total comes from playlist.count in playlist mode and from the top-level
                // count otherwise. When the count is absent, it falls back to the collection's
                // followers value.
                responseTotalCount = playlistObject != null ? playlistObject.optInt("count", audioCollection.followers) : audioCollection.followers;
            } else {
                responseTotalCount = response.optInt("count", audioCollection.followers);
            }
            // Example: 500 first items, a count of 1200 and a pageSize of 200 request offsets 500,
            // 700, 900 and 1100. Length reaches 1200 when the last page returns 100 items. Each
            // response may revise the count.
            while (length < responseTotalCount) {
                PostParams postParams2 = new PostParams();
                postParams2.set("owner_id", audioCollection.ownerId);
                if (!libraryLive) {
                    postParams2.set("album_id", audioCollection.playlistId);
                }
                postParams2.set("count", pageSize);
                postParams2.set("offset", length);
                postParams2.setIs("access_key", audioCollection.accessKey);
                JSONObject nextResponse = client.execute(pageMethod, postParams2).body.getJSONObject("response");
                JSONArray nextArray = nextResponse.getJSONArray("items");
                responseTotalCount = nextResponse.optInt("count", responseTotalCount);
                // An empty page stops paging even if the count says more exist, so an overstated
                // count cannot loop forever.
                if (nextArray.length() == 0) {
                    break;
                }
                ArrayList registeredPage = TrackRegistry.tracks;
                TrackParserFunction parserFunc = new TrackParserFunction(authFlow, settings, libraryLive, audioCollection, 0);
                ArrayList nextTracks = TrackParser.parseItems(nextArray, parserFunc);
                tracks2.addAll(nextTracks);
                length += nextArray.length();
            }
            // Stopping short of the count posts code 3 and discards the tracks already fetched.
            // Only a full load hands the first response and all tracks to PlaylistLoadTask.
            if (length < responseTotalCount) {
                handler.post(new RefreshTask(callback, 3));
            } else {
                handler.post(new PlaylistLoadTask(this.shouldFilterCurrent, response, audioCollection, tracks2, callback));
            }
        } catch (Exception e) {
            e.printStackTrace();
            handler.post(new RefreshTask(callback, 4));
        }
    }
}
