package actions

import app.album.AudioCollection
import app.album.Playlist
import app.core.Callback
import app.list.CachePlaylistAdapter
import app.list.OnItemClickListener
import app.ui.ArtistScreen
import app.ui.PlaylistMenu
import app.ui.SingleTrackPage

/**
 * Row taps on the artist page's playlists (app.worker.BackgroundTask kind 2), chosen by kind. The
 * source holds the rows: a section's CachePlaylistAdapter (kinds 7, 8) or a block's Playlist
 * library (kind 6). Kinds 6 and 7 open the tapped playlist over the artist page (target), as the
 * playlist screens do; kind 8 opens the playlist menu (target) for it. A tap on a row that is gone
 * does nothing.
 */
class ClickAction(@JvmField val source: Any, @JvmField val target: Any, @JvmField val kind: Int) : OnItemClickListener {
    override fun onItemClick(position: Int) {
        val rows: List<*> = if (kind == 6) (source as Playlist).audios.items else (source as CachePlaylistAdapter).items
        val playlist = rows.getOrNull(position) as AudioCollection? ?: return
        when (kind) {
            8 -> (target as PlaylistMenu).buildMenu(playlist)
            else -> SingleTrackPage((target as ArtistScreen).host, playlist, Callback(22)).show()
        }
    }
}
