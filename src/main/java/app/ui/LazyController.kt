package app.ui

/** Engine under the name TrackPlaylistPage builds it by (LazyController(4): drag always allowed). */
typealias LazyController = Engine
