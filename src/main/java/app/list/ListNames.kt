package app.list

// The list classes under the names their callers use.
typealias AudioItemListener = RowActionListener
typealias LevelFrame = ActionClickListener
typealias PlaylistRowClickListener = RowClickListener
typealias StationAdapter = AudioAdapter
typealias TracksAdapter = SearchResultsAdapter
// What a search or a friend's page shows is the playlist adapter's container filter (ALL first).
typealias SearchFilter = ContainerType
