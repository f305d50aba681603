/*
 * Gives player classes more names for their callers; an alias adds no type, so a value passes
 * wherever its target or another alias of that target is expected.
 */
package app.player

// The player helpers under the names BigPlayerController.kt and PlayerPanel.kt call them by.
typealias PlayerClickListener = ActionClickListener
/**
 * ControllerCallback, TuningListener and ModuleReplyTask are all ActionCallback, and
 * BigPlayerCallbacks and TapListener are both LoadingTask, so one implementation serves each
 * group.
 */
typealias ControllerCallback = ActionCallback
typealias TuningListener = ActionCallback
typealias QueueObserver = TrackCallback
/**
 * SlideObserver and CurrentTrackObserver are both StateCallback.
 */
typealias SlideObserver = StateCallback
typealias CurrentTrackObserver = StateCallback
typealias SwitchObserver = ProgressCallback
typealias StateObserver = PlaybackActionListener
typealias TrackObserver = TrackBinder
typealias SeekListener = VolumeListener
typealias SmallPlayerCallbacks = NextIndexResolver
typealias BigPlayerCallbacks = LoadingTask
typealias LyricsNode = LyricsLoader
typealias LandscapeQueue = PlayerPanel
typealias PlaybackObserver = ValueAction
typealias PlayerControls = BigPlayerController
typealias ListObserver = PlayerTaskCallback
typealias RingPass = SlideListener
typealias InsetsPaddingListener = PaddingInsetsListener
typealias QueueTouchListener = TouchInterceptListener
typealias QueueRowAction = IndexSelectionListener
typealias PanelObserver = PlaylistListener
typealias BasePage = SlideWindow
typealias TapListener = LoadingTask
typealias ModuleReplyTask = ActionCallback
