package sylario.lkmp.service

import app.layout2.ViewStateHelper
import app.playback.LkmpAudioService
import app.playback.MediaPlaybackService
import app.playback.PlayerAdapter

/** The player service on the app's own engine (audio_method "LKMP_player", and stored "exo_player"). */
class LKMPAudioService : MediaPlaybackService() {
    override fun createPlayer(session: ViewStateHelper): PlayerAdapter = LkmpAudioService(this, session)
}
