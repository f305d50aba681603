package app.skin

/** ArtworkTask under the names its Kotlin callers use: kinds 0-2 are no-op "animationEnd" runnables, other kinds release the native player. */
typealias PlayerReleaseTask = ArtworkTask
typealias ModulesAnimation = ArtworkTask
