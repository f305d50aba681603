package app.audio2;

import android.content.SharedPreferences;
import android.support.v4.media.session.q_2;

import api.VkApiClient;

import app.album.AudioCollection;
import app.album.AudioTrack2;
import app.album.Playlist;
import app.common.Pair2;
import app.ui.AddToPlaylistSheet;
import app.ui.PlaylistTrackCallback;
import app.ui.ActionLambda;
import app.ui.DeferredAction;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.concurrent.ConcurrentHashMap;
import java.util.Map;
import java.util.Set;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

import sylario.lkmp.Main;
import sylario.lkmp.space.http.PostParams;

/**
 * The user's remote library edits: saving and removing tracks in "my music" and in the user's own
 * playlists, with the keys of the requests in flight (savedKeys for "my music", queuedKeys for
 * playlist membership), the per-playlist membership index (playlistIndex) and a tick (changes)
 * observers refresh on. Calls go through the signed-in API client (session).
 */
public final class AudioSaveHelper {
    /** Page size of the audio.get lookups. */
    public static final int PAGE_SIZE = 500;

    public final Main activity;
    public final Main main;
    /** Release/id keys of tracks whose save or removal in "my music" is in flight. */
    public final Set savedKeys = new LinkedHashSet();
    /** buildKey(track, playlist) of playlist additions/removals in flight. */
    public final Set queuedKeys = new LinkedHashSet();
    public final VkApiClient session;
    public final AudioLoader playlistIndex;
    public final ChangeTicker changes = new ChangeTicker();
    /** Follows and unfollows playlists, with the keys of the requests in flight (q_2 kind 27). */
    public final q_2 playlistEditor;
    /**
     * Release keys of tracks being saved to "my music", with whether the playlist sheet opens once
     * the save is done (PlaylistTrackCallback removes the entry).
     */
    public final Map pendingAdds = new LinkedHashMap();

    public AudioSaveHelper(Main main) {
        this.activity = main;
        this.main = main;
        this.session = (VkApiClient) main.getAuthModule().client;
        this.playlistIndex = new AudioLoader(this);
        this.playlistEditor = new q_2(main, 27);
    }

    public VkApiClient getSession() {
        return session;
    }

    public VkApiClient getApi() {
        return session;
    }

    /** The membership index, as the search screen names it. */
    public AudioLoader getPositionTracker() {
        return playlistIndex;
    }

    /** A track's saved state or playlist membership changed: observers of changes refresh. */
    public void setCurrentAudio(AudioTrack2 track) {
        changes.notifyChanged();
    }

    /** After a change of the track in an offline playlist: observers refresh too. */
    public void catchUpWithSession(AudioTrack2 track) {
        setCurrentAudio(track);
    }

    /** The track's id in the offline cache, or null when it is not cached. */
    public Integer resolveCacheId(AudioTrack2 track) {
        Object cache = activity.getAuthModule().cache;
        return cache instanceof ConcurrentHashMap ? (Integer) ((ConcurrentHashMap) cache).get(track.idKey) : null;
    }

    public Integer getCachedCount(AudioTrack2 track) {
        return resolveCacheId(track);
    }

    /** A save or removal of the track in "my music" is in flight, so a new one must wait. */
    public boolean isLibraryChangePending(AudioTrack2 track) {
        return pendingAdds.containsKey(track.getReleaseKey()) || isSavedOrPending(track);
    }

    /** The user's own copy of the track in the liked list, or null. */
    public AudioTrack2 findMatchingAudio(AudioTrack2 track) {
        Object favorites = activity.dataCaches.favorites;
        if (favorites instanceof AudioCollection) {
            for (Object item : ((AudioCollection) favorites).queue.items) {
                AudioTrack2 copy = (AudioTrack2) item;
                if (copy.matchesIds(track.idKey, track.releaseAudioId) || track.matchesIds(copy.idKey, copy.releaseAudioId)) {
                    return copy;
                }
            }
        }
        return null;
    }

    /** findMatchingAudio under the name the player screen calls. */
    public AudioTrack2 find(AudioTrack2 track) {
        return findMatchingAudio(track);
    }

    /**
     * The player's copy of a track the user has saved takes the saved state (the like button
     * reads it); onDone runs afterwards.
     */
    public void update(AudioTrack2 track, D0.a_2 onDone) {
        if (findMatchingAudio(track) != null) {
            track.isFavorite = true;
        }
        onDone.b();
    }

    /** Saves the track to "my music" (audio.add); onComplete runs when the reply is handled. */
    public void addAudioToLibrary(AudioTrack2 track, app.functions.LoadCallback onComplete) {
        saveToLibrary(track, onComplete, false);
    }

    private void saveToLibrary(AudioTrack2 track, app.functions.LoadCallback onComplete, boolean showSheet) {
        String key = track.getReleaseKey();
        Integer userId = parseId(session.credentials.userId);
        if (userId == null || pendingAdds.containsKey(key)) {
            return;
        }
        pendingAdds.put(key, showSheet);
        PostParams params = new PostParams();
        params.set("owner_id", track.ownerId);
        params.set("audio_id", track.mediaId);
        params.setIs("access_key", track.accessKey == null ? "" : track.accessKey);
        session.request("audio.add", params, new PlaylistTrackCallback(this, key, userId, onComplete, track));
    }

    private static Integer parseId(String id) {
        try {
            return Integer.valueOf(id);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** Opens the sheet for adding the track to playlists, with selected chosen first. */
    public void showPlaylistSheet(AudioTrack2 track, AudioCollection selected) {
        new AddToPlaylistSheet(activity, track, selected).show();
    }

    /**
     * Adding to a playlist: a track not yet in "my music" is saved first and the sheet opens when
     * that is done; otherwise the sheet opens at once.
     */
    public void addAudioToPlaylist(AudioTrack2 track, AudioCollection selected) {
        if (isInLibrary(track)) {
            showPlaylistSheet(track, selected);
        } else {
            saveToLibrary(track, () -> null, true);
        }
    }

    /** Plays the track within the collection on the bound music service, if there is one. */
    public void play(AudioTrack2 track, AudioCollection collection) {
        app.playback.MediaPlaybackService service = activity.musicService;
        if (service != null) {
            service.getPlaySession().play(track, collection);
        }
    }

    /** The player's like button for a track that is not a station. */
    public void playWithCollection(AudioTrack2 track, AudioCollection selected) {
        addAudioToPlaylist(track, selected);
    }

    public void addToPlaylist(AudioTrack2 track, AudioCollection target) {
        addAudioToPlaylist(track, target);
    }

    /**
     * Remembers (or forgets, once the original is no longer saved) which copy in the user's own
     * audio stands for the original track, so that removing it later finds the copy at once.
     */
    public void cacheAudioIds(AudioTrack2 original, AudioTrack2 copy) {
        SharedPreferences prefs = activity.getSharedPreferences("vk_audio_ids_" + session.credentials.userId, 0);
        SharedPreferences.Editor editor = prefs.edit();
        if (original.isFavorite) {
            editor.putInt(original.idKey, copy.mediaId);
        } else {
            editor.remove(original.idKey);
        }
        editor.apply();
    }

    /** A remote playlist the user may add tracks to and remove them from. */
    public boolean isEditablePlaylist(AudioCollection playlist) {
        if (playlist == null || playlist.ownerId == 0 || playlist.playlistId <= 0 || "offline".equals(playlist.albumType)) {
            return false;
        }
        return playlist.permissions.canEdit || playlist.editable || String.valueOf(playlist.ownerId).equals(session.credentials.userId);
    }

    private ArrayList libraryPlaylists() {
        Object playlists = activity.dataCaches.playlists;
        return playlists instanceof Playlist ? ((Playlist) playlists).list.items : new ArrayList();
    }

    /**
     * The editable playlists of the library; selected (when editable) comes first. The playlists on
     * the device (offline rows, id > 0) follow, edited in the cache database.
     */
    public ArrayList getEditablePlaylists(AudioCollection selected) {
        ArrayList result = new ArrayList();
        if (selected != null && isEditablePlaylist(selected)) {
            result.add(selected);
        }
        for (Object item : libraryPlaylists()) {
            AudioCollection playlist = (AudioCollection) item;
            if (playlist != selected && isEditablePlaylist(playlist)) {
                result.add(playlist);
            }
        }
        for (Object item : ((Playlist) activity.dataCaches.offline).list.items) {
            if (((AudioCollection) item).id > 0) {
                result.add(item);
            }
        }
        return result;
    }

    /** The other library playlists that already hold the track. */
    public ArrayList getNonEmptyPlaylists(AudioTrack2 audio) {
        ArrayList result = new ArrayList();
        for (Object item : libraryPlaylists()) {
            AudioCollection playlist = (AudioCollection) item;
            if (!isEditablePlaylist(playlist) && playlistHasAudio(audio, playlist)) {
                result.add(playlist);
            }
        }
        return result;
    }

    /**
     * The member id ("owner_id") of the track in the playlist, from the loaded list, the playlist's
     * extras or its cached snapshot; null when the track is not known to be in it.
     */
    public String resolveTrackId(AudioTrack2 audio, AudioCollection playlist) {
        for (Object item : playlist.queue.items) {
            AudioTrack2 track = (AudioTrack2) item;
            if (track.isSameTrack(audio) || track.matchesIds(audio.idKey, audio.releaseAudioId)) {
                return track.idKey;
            }
        }
        Object extra = playlist.extras.get(audio.getReleaseKey());
        if (extra instanceof String) {
            return (String) extra;
        }
        Snapshot snapshot = playlistIndex.getCached(playlist);
        if (snapshot != null) {
            Object member = snapshot.members.get(audio.getReleaseKey());
            if (member == null) {
                member = snapshot.members.get(audio.idKey);
            }
            return (String) member;
        }
        return null;
    }

    /** The membership index under the name the player screen reads. */
    public AudioLoader getPlaylistState() {
        return playlistIndex;
    }

    /** Set once the playlists are indexed, so a track can be added rather than checked for. */
    public AudioLoader getLikedState() {
        return playlistIndex;
    }

    /** One of the library's editable playlists holds the track. */
    public boolean isInPlaylists(AudioTrack2 track) {
        for (Object item : getEditablePlaylists(null)) {
            if (playlistHasAudio(track, (AudioCollection) item)) {
                return true;
            }
        }
        return false;
    }

    public boolean playlistHasAudio(AudioTrack2 audio, AudioCollection playlist) {
        return resolveTrackId(audio, playlist) != null;
    }

    /** In "my music": its like flag or the liked list. */
    public boolean isInLibrary(AudioTrack2 audio) {
        if (audio.isFavorite) {
            return true;
        }
        Object favorites = activity.dataCaches.favorites;
        if (favorites instanceof AudioCollection) {
            for (Object item : ((AudioCollection) favorites).queue.items) {
                if (((AudioTrack2) item).matchesIds(audio.idKey, audio.releaseAudioId)) {
                    return true;
                }
            }
        }
        return false;
    }

    public boolean isFavorite(AudioTrack2 audio) {
        return isInLibrary(audio);
    }

    /** A save or removal of the track in "my music" is in flight. */
    public boolean isSavedOrPending(AudioTrack2 audio) {
        return savedKeys.contains(audio.getReleaseKey()) || savedKeys.contains(audio.idKey);
    }

    /** Key of one playlist membership change: the track and the playlist. */
    public static Pair2 buildKey(AudioTrack2 audio, AudioCollection playlist) {
        return new Pair2(audio.getReleaseKey(), playlist.ownerId + "_" + playlist.playlistId);
    }

    /** The track as audio_ids expects it: "owner_id", plus "_access_key" when it has one. */
    public static String formatAudioId(AudioTrack2 audio) {
        String id = audio.ownerId + "_" + audio.mediaId;
        return audio.accessKey == null || audio.accessKey.isEmpty() ? id : id + "_" + audio.accessKey;
    }

    /** One page of the owner's audio, searched for the copy of track (AudioPageCallback pages on). */
    public static void loadOwnerAudios(int ownerId, int audioId, int offset, AudioTrack2 track, DeleteAudioCallback callback, AudioSaveHelper helper) {
        PostParams params = new PostParams();
        params.set("owner_id", ownerId);
        params.set("offset", offset);
        params.set("count", PAGE_SIZE);
        helper.session.request("audio.get", params, new AudioPageCallback(ownerId, audioId, offset, track, callback, helper));
    }

    /**
     * One page of the playlist's audio, searched for the track (TrackLookupCallback mode 1 pages on):
     * result gets TRUE, FALSE or null; active says whether the lookup is still wanted.
     */
    public static void loadAudioPage(int offset, Object result, Object active, AudioTrack2 track, AudioCollection playlist, AudioSaveHelper helper) {
        PostParams params = new PostParams();
        params.set("owner_id", playlist.ownerId);
        params.set("album_id", playlist.playlistId);
        params.setIs("access_key", playlist.accessKey);
        params.set("offset", offset);
        params.set("count", PAGE_SIZE);
        helper.session.request("audio.get", params, new TrackLookupCallback(offset, result, active, track, playlist, helper));
    }

    /** Runs a check: an app.ui DeferredAction, a LoadCallback or a Kotlin function. */
    static Object call0(Object function) {
        if (function instanceof DeferredAction) {
            return ((DeferredAction) function).compute();
        }
        if (function instanceof app.functions.LoadCallback) {
            return ((app.functions.LoadCallback) function).invoke();
        }
        return ((Function0) function).invoke();
    }

    /** Delivers a result: to an app.ui ActionLambda or a Kotlin function. */
    static Object call1(Object function, Object value) {
        if (function instanceof ActionLambda) {
            return ((ActionLambda) function).invoke(value);
        }
        return ((Function1) function).invoke(value);
    }
}
