package app.skin

// Other names the callers use for the skin host and the name-to-view binding.
typealias ISkin = SkinHost
typealias MainHost = SkinHost
typealias ViewBinder = SkinBinding
typealias PreDrawListener = SkinPreDrawListener
