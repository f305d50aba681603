package app.album

/** The playlist library under the name the playlist screens use. */
typealias PlaylistHolder = Playlist
