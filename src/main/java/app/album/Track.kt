package app.album

/** A library track under the name the track collector and the module session use. */
typealias Track = AudioTrack2
