package app.skin

// Other names the callers use for the skin host and the name-to-view binding.
typealias ISkin = SkinHost
typealias MainHost = SkinHost
typealias ViewBinder = SkinBinding
typealias PreDrawListener = SkinPreDrawListener

// Runnables that do nothing for kinds 0-2 and release the native player for any other kind.
typealias PlayerReleaseTask = ArtworkTask
typealias ModulesAnimation = ArtworkTask
