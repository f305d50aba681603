package media

/** ExoPlayer's SeekMap under the name the progressive period branch (DispatchTask kind 26) uses. */
typealias MediaClockState = bitstream.ClockState
