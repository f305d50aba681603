package app.playback.error

/** Told when the current engine fails to prepare, with its duration (AudioController.onPrepareError). */
fun interface PlaybackErrorListener {
    fun onError(error: Throwable?, duration: Int)
}
