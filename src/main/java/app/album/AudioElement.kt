package app.album

/** The element type of an AudioCollection's queue. */
typealias AudioElement = AudioTrack2
