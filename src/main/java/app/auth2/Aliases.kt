package app.auth2

/** Classes of this package under the names the screens use. */
typealias AuthButtonAction = NavigationClickListener
typealias LevelFrame = CodeRequestHandler
typealias ActiveTrack = LibraryFilter
typealias QuotaSource = ToggleListener
