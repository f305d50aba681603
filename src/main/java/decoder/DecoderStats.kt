package decoder

/** ExoPlayer's DecoderCounters, as the audio-disabled analytics branch (DispatchTask kind 2) reads it. */
typealias DecoderStats = com.google.android.exoplayer2.decoder.DecoderCounters
