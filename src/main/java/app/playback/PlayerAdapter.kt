package app.playback

/** The engine a player service makes (MediaPlaybackService.createPlayer): a StreamPlayer. */
typealias PlayerAdapter = StreamPlayer

/** MediaNotifier under the name MediaPlaybackService uses. */
typealias MediaNotificationHelper = MediaNotifier
