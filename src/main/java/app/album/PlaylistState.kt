package app.album

import app.observable.LiveData

/** The player's current and source playlists as observable values (PlaybackController sets them). */
class PlaylistState {
    @JvmField
    val currentPlaylist = LiveData<AudioCollection?>(null)

    @JvmField
    val sourcePlaylist = LiveData<AudioCollection?>(null)
}
