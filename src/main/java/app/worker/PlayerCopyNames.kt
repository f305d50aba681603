package app.worker

// ExoPlayer classes under the names the player copies in this package use.
/** The timeline of a playlist item (SourceHolder.timeline). */
typealias Timeline = MediaTimeline
/** PlayerMessage, delivered on an external thread by DispatchTask kind 1. */
typealias DelayedMessage = com.google.android.exoplayer2.PlayerMessage
typealias PlaybackError = com.google.android.exoplayer2.ExoPlaybackException
/** SeekMap.Unseekable(durationUs). */
typealias PositionInfo2 = bitstream.ClockOffset
