package app.modules

/** The deferred actions Kotlin callers post by this name are TaskRunnable's kinds. */
typealias ResultTask = TaskRunnable

/** The account a quota check is made for. */
typealias QuotaSource = ModuleAccount

/** The start-position request the render loop posts: RenderTask (player, result, start, end, latch). */
typealias StartPositionRequest = RenderTask

/** A playback failure posted to the player's handler: TaskRunnable kind 0 (player, exception). */
typealias PlaybackErrorTask = TaskRunnable

/** The cache factory of a stem mix (controller, engine holder, key). */
typealias MixProgressHandler = EngineStartTask

/** The state of processing during playback. */
typealias LiveStemProcessor = AudioService
