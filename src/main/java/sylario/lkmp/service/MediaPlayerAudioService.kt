package sylario.lkmp.service

import app.layout2.ViewStateHelper
import app.playback.MediaPlaybackService
import app.playback.MediaPlayerAudio
import app.playback.PlayerAdapter

/** The player service on Android's MediaPlayer (audio_method "media_player"). */
class MediaPlayerAudioService : MediaPlaybackService() {
    override fun createPlayer(session: ViewStateHelper): PlayerAdapter = MediaPlayerAudio(this, session)
}
