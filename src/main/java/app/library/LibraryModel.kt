package app.library

import app.album.AudioCollection
import app.observable.ListChangeListener
import app.observable.ListSource
import app.observable.ObservableList

/**
 * The user's music as LkmpUtils.collectTracks / observeTracks read it, over Main.dataCaches
 * (CallDispatcher kind 7): mainPlaylist is the liked tracks ("my music"), store.playlists the
 * user's playlists (the collections in the playlists slot).
 */
class LibraryModel(caches: Any) {
    @JvmField
    val mainPlaylist: AudioCollection = LibraryCaches.liked(caches)

    @JvmField
    val playlists: PlaylistList = PlaylistList(LibraryCaches.playlists(caches).list)

    /** The playlist store: the model itself holds the playlists. */
    val store: LibraryModel
        get() = this
}

/** The observable list of the user's playlists, its items typed as collections. */
class PlaylistList(@JvmField val list: ObservableList) {
    val items: List<AudioCollection>
        get() = list.items.filterIsInstance<AudioCollection>()

    fun observe(owner: ListSource, listener: ListChangeListener) = list.observe(owner, listener)
}
