package helpers

import app.album.AudioCollection
import app.common.PlayerKt
import sylario.lkmp.Main

/**
 * The artist page's shuffle play (BackgroundTask kind 2, play mode 2): the same call as the
 * header's shuffle button (app.ui.ButtonClickListener mode 1), PlayerKt.playPlaylist.
 */
object PlayHelper {
    @JvmStatic
    fun playShuffled(main: Main, playlist: AudioCollection) = PlayerKt.playPlaylist(main, playlist)
}
