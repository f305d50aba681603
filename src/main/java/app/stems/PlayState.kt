package app.stems

import app.playback.MediaPlaybackService

/**
 * The playing state as the old stem-mix listener reads it: the key of the current track, and
 * the load counter of the play session under the name position (a live mix started for one load
 * is dropped after a track change, see LiveMixCallback).
 */
class PlayState(@JvmField val currentTrack: TrackKey, @JvmField val position: Int)

/** The release key of a track. */
class TrackKey(private val key: String) {
    fun value(): String = key
}

/**
 * The service's audio output as the old stem-mix listener closes it: snapshot() is the playing
 * position in seconds, close() closes the engine (and any mix).
 */
class PlaybackOutput(private val service: MediaPlaybackService) {
    fun snapshot(): Int = service.getCurrentPosition()

    fun close() = service.equalizer.close()
}
