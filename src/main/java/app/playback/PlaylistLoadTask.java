/*
 * Merges a loaded batch of tracks into an AudioCollection, then signals the listener. When
 * hasPlaylist is true, it first fills the collection from the payload's "playlist" object. It then
 * collects the idKey of every track already queued, filters the incoming tracks with that set,
 * adds them and marks the collection visible.
 */
package app.playback;

import app.album.AudioCollection;
import app.album.AudioTrack2;
import app.collections2.CollectionUtils2;
import app.music.browse.DuplicateFilter;
import app.worker.TrackParser;

import java.util.ArrayList;
import java.util.HashSet;

import org.json.JSONException;
import org.json.JSONObject;

public final class PlaylistLoadTask implements Runnable
{
    public final boolean hasPlaylist;
    public final JSONObject payload;
    public final AudioCollection playlistTarget;
    public final ArrayList tracks;
    public final PlaybackFlagListener callback;

    public PlaylistLoadTask(final boolean hasPlaylist, final JSONObject payload, final AudioCollection playlistTarget, final ArrayList tracks, final PlaybackFlagListener callback) {
        this.hasPlaylist = hasPlaylist;
        this.payload = payload;
        this.playlistTarget = playlistTarget;
        this.tracks = tracks;
        this.callback = callback;
    }

    @Override
    public final void run() {
        final JSONObject payload = this.payload;
        final boolean hasPlaylist = this.hasPlaylist;
        final AudioCollection playlistTarget = this.playlistTarget;

        if (hasPlaylist) {
            try {
                final JSONObject playlist = payload.optJSONObject("playlist");
                if (playlist != null) {
                    TrackParser.fillPlaylist(playlist, new ArrayList(), playlistTarget);
                }
            } catch (final Exception exception) {
                // the parser does not declare the JSONException it may throw
                if (!(exception instanceof JSONException)) {
                    // Any other exception escapes run. A JSONException is only printed, so the
                    // merge below still runs without the playlist details.
                    throw exception;
                }
                exception.printStackTrace();
            }
        }

        // The id set is built after fillPlaylist, so it reflects the queue as filled. Every queued
        // item must be an AudioTrack2, or the cast throws.
        final ArrayList items = playlistTarget.queue.items;
        final HashSet seen = new HashSet();

        for (final Object track : items) {
            seen.add(((AudioTrack2) track).idKey);
        }

        final DuplicateFilter duplicateFilter = new DuplicateFilter(seen, 2);

        final ArrayList tracks = this.tracks;
        CollectionUtils2.applyFilter(tracks, duplicateFilter);
        playlistTarget.visible = true;
        playlistTarget.addAudios(tracks);
        // The listener hears true only after the tracks are added, and it is never called if
        // anything above throws.
        this.callback.onFlagChanged(true);
    }
}
