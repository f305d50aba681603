package source

/** ExoPlayer's MediaPeriodId (periodUid, isAd()) under the name the player copies import. */
typealias SourcePeriodId = com.google.android.exoplayer2.source.MediaPeriodId
