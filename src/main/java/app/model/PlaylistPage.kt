package app.model

/** A loaded page of tracks (its queue holds them) under the name the friend page's callback casts to. */
typealias PlaylistPage = app.album.AudioCollection
