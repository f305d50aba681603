package source

import bitstream.ClockState

/**
 * ExoPlayer's ProgressiveMediaPeriod (package-private in the library) as far as its seek-map
 * branch (DispatchTask kind 26) reads it: the seek map and duration found by the extractor are
 * stored and handed to the listener, and preparation finishes if it was waiting for them.
 */
abstract class SourcePeriod {
    /** ProgressiveMediaPeriod.Listener. */
    interface Listener {
        fun onSourceInfoRefreshed(durationUs: Long, isSeekable: Boolean, isLive: Boolean)
    }

    @JvmField var seekMap: ClockState? = null
    /** The ICY headers of the stream; with them the period is not seekable. */
    @JvmField var metadataHeaders: Any? = null
    @JvmField var durationUs: Long = -9223372036854775807L
    @JvmField var isLive = false
    @JvmField var isLengthKnown = false
    @JvmField var dataType = 1
    @JvmField var prepared = false
    abstract val listener: Listener

    abstract fun maybeFinishPrepare()
}
