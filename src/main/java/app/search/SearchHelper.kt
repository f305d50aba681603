package app.search

import androidx.recyclerview.widget.RecyclerView
import app.album.AudioCollection
import app.list.AudioAdapter
import sylario.lkmp.Main

/** The playlist pages' name for SearchSetup (TrackPlaylistPage calls it so). */
typealias SearchSetup = SearchHelper

/**
 * The drag-to-reorder of SearchManager for the playlist pages (SingleTrackPage, TrackPlaylistPage).
 * Only the device's own playlists (albumType "offline") keep an order the user can change; the
 * adapter itself refuses a move while a search filters the list.
 */
object SearchHelper {
    @JvmStatic
    fun isSearchable(playlist: AudioCollection): Boolean = playlist.albumType == "offline"

    @JvmStatic
    fun attach(canDrag: () -> Any?, list: RecyclerView, adapter: AudioAdapter, main: Main) =
        SearchManager.attach(canDrag, list, adapter, main)

    /** isSearchable and attach under TrackPlaylistPage's names. */
    @JvmStatic
    fun requiresEngine(playlist: AudioCollection): Boolean = isSearchable(playlist)

    @JvmStatic
    fun attachEngine(canDrag: () -> Any?, list: RecyclerView, adapter: AudioAdapter, main: Main) =
        attach(canDrag, list, adapter, main)
}
