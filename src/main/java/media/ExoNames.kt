package media

// ExoPlayer classes under the names the stream helpers import.
typealias ParsableByteArray = com.google.android.exoplayer2.util.ParsableByteArray
typealias TrackGroup = com.google.android.exoplayer2.source.TrackGroup
typealias Util = com.google.android.exoplayer2.util.Util
