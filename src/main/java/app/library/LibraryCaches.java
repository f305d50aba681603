package app.library;

import app.album.AudioCollection;
import app.album.Playlist;
import app.skin.CallDispatcher;

/** Reads the user's music out of Main.dataCaches (CallDispatcher kind 7) for LibraryModel. */
public final class LibraryCaches {
    private LibraryCaches() {
    }

    /** The liked tracks ("my music"). */
    public static AudioCollection liked(Object caches) {
        return (AudioCollection) ((CallDispatcher) caches).favorites;
    }

    /** The holder of the user's playlists. */
    public static Playlist playlists(Object caches) {
        return (Playlist) ((CallDispatcher) caches).playlists;
    }
}
