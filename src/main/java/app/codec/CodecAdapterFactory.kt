package app.codec

/**
 * Completion count of an asynchronous codec flush (ExoPlayer's AsynchronousMediaCodecCallback):
 * each finished step counts pendingCount down under lock (TaskRunner kind 8); zero completes, a
 * negative count fails, nothing happens once closed.
 */
abstract class CodecAdapterFactory {
    @JvmField
    val lock = Any()

    @JvmField
    var closed = false

    @JvmField
    var pendingCount = 0L

    abstract fun fail(error: Exception)

    abstract fun complete()
}
