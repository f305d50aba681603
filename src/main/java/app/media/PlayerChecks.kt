package app.media

import app.modules.PlayerAdapter

/** Checks on the stem mixer that AudioController makes before it hands playback over. */
object PlayerChecks {
    /** A mixer counts as active until it is closed. */
    @JvmStatic
    fun isActive(mixer: PlayerAdapter?): Boolean = mixer != null && !mixer.player.closed
}
