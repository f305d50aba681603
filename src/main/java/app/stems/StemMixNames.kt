package app.stems

import app.album.AudioTrack2
import app.audio.AudioController
import app.player.MixEngine
import app.playback.EngineProxy

// The mix controller (the service's trackQueue) and the track under the names the old stem-mix
// listener (PlayerControlsListener kinds 2 and 3) uses.

/** A pending mix of this track exists; it is dropped then (AudioController.isCurrentTrack). */
fun AudioController.hasMix(trackId: String): Boolean = isCurrentTrack(trackId)

/** The vocal level of the current mix of this track. */
fun AudioController.setVocals(trackId: String, vocals: Float) = setTrackVolume(trackId, vocals)

/** The engine proxy the controller hands mixes over to. */
val AudioController.engine: MixEngine
    get() = MixEngine(host as EngineProxy)

fun AudioTrack2.duplicate(): AudioTrack2 = copy()

/** The source the track plays from (a local path or the URL). */
var AudioTrack2.path: String
    get() = url
    set(value) {
        url = value
    }
