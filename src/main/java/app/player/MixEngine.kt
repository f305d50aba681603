package app.player

import app.modules.PlayerAdapter
import app.playback.EngineProxy

/**
 * The service's engine proxy as the old stem-mix listener drives it: the playing position in
 * milliseconds (where a new mix starts) and the attach of a prepared mix.
 */
class MixEngine(private val proxy: EngineProxy) {
    fun positionMs(): Long = proxy.position

    fun prepare(mix: PlayerAdapter) = proxy.attachMixer(mix)
}
