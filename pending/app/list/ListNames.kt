package app.list

// The list classes under the names their callers use.
typealias AudioItemListener = RowActionListener
typealias LevelFrame = ActionClickListener
typealias PlaylistRowClickListener = RowClickListener
typealias StationAdapter = AudioAdapter
typealias TracksAdapter = SearchResultsAdapter
