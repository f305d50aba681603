package app.worker;

import api.ApiCallback;
import api.ApiResponse;
import app.zalmevio.ColorMath;
import app.album.AudioTrack2;
import app.photo.PhotoSizeLists;
import app.ui.SearchTab;
import app.ui.SearchScreen;
import app.util.ListenerEvent;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Has two roles. As a ListenerEvent, target is a MediaItem and eventId is the transition
 * reason. As an ApiCallback, target is a SearchScreen and eventId is the search revision the
 * request was issued for.
 */
public final class TracksLoadCallback implements ListenerEvent, ApiCallback {

    public final Object target;
    public final int eventId;

    public TracksLoadCallback(int eventId, Object target) {
        this.target = target;
        this.eventId = eventId;
    }

    @Override
    public void invoke(final Object receiver) {
        ((PlayerListener) receiver).onMediaItemTransition((com.google.android.exoplayer2.MediaItem) target, eventId);
    }

    @Override
    public void onResult(ApiResponse result) {
        SearchScreen screen = (SearchScreen) this.target;

        // Drops results for a destroyed screen or an outdated revision, so a slow earlier search
        // cannot overwrite newer results.
        if (screen.getDestroyed() || this.eventId != screen.searchRevision) {
            return;
        }

        // Loading is cleared before the failure check, so a failed search also stops showing as
        // loading.
        screen.loading = false;
        JSONObject response = result.json.optJSONObject("response");
        JSONArray items = response != null ? response.optJSONArray("items") : null;
        if (result.error || items == null) {
            screen.searchFailed = true;
            screen.updateStatus();
            return;
        }

        // Profiles and groups are merged into one list, which is passed to every parsePlaylist
        // call.
        ArrayList profiles = ColorMath.parseList(response, "profiles");
        profiles.addAll(ColorMath.parseList(response, "groups"));

        ArrayList tracks = new ArrayList<>();
        for (int i = 0; i < items.length(); i++) {
            JSONObject json = items.optJSONObject(i);
            if (json == null) {
                continue;
            }

            // An item that throws IllegalArgumentException is skipped (the parsers read JSON leniently). The rest
            // of the page is still processed.
            try {
                if (screen.tab == SearchTab.TRACKS) {
                    // reading the static field initializes PhotoSizeLists
                    ArrayList sizes = PhotoSizeLists.sizes;
                    AudioTrack2 track = MediaUtils.parseAudio(json, screen.main.getAuthModule(), "photo_135", "photo_600");
                    // Keeps only tracks with a positive group whose release key is not yet in
                    // seenIds, so a track repeated on a later page is added once.
                    // The group is the track's genre (genre_id, kept in attributes).
                    if (track.attributes > 0 && screen.seenIds.add(track.getReleaseKey())) {
                        tracks.add(track);
                    }
                } else {
                    ArrayList sizes = PhotoSizeLists.sizes;
                    screen.addPlaylist(MediaUtils.parsePlaylist(json, profiles));
                }
            } catch (IllegalArgumentException ignored) {
            }
        }

        // The offset advances by the raw item count, including skipped items, so the next request
        // continues after this page.
        screen.offset += items.length();
        // More pages exist if this page was non-empty and the offset is still below the server's
        // "count". Without a count, this page must have held exactly 50 items. Example: with count
        // 120, offset 100 gives true and offset 120 gives false.
        boolean hasMore = items.length() > 0
                && (response != null && response.optInt("count", -1) >= 0
                ? screen.offset < response.optInt("count", -1)
                : items.length() == 50);
        screen.pendingSearch = hasMore;

        if (screen.tab != SearchTab.TRACKS) {
            screen.playlistAdapter.setItems(new ArrayList(screen.getPlaylists().values()));
            //noinspection ConstantConditions
            screen.playlistAdapter.notifyChanged();
            screen.updateStatus();
            return;
        }

        // While the search playlist is the current route (the playlist being played), a copy is
        // extended and given to the adapter, so the instance the route points to is not changed
        // in place.
        if (!tracks.isEmpty() && screen.main.pageLoader.currentPlaylist.value == screen.searchPlaylist) {
            screen.searchPlaylist = screen.searchPlaylist.copy();
            screen.searchPlaylist.addAudios(tracks);
            screen.trackAdapter.setPlayList(screen.searchPlaylist);
        } else {
            screen.searchPlaylist.addAudios(tracks);
        }
        screen.updateStatus();
    }
}
