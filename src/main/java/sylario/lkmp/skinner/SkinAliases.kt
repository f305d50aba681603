package sylario.lkmp.skinner

// Other names the callers use for the skin host and the name-to-view binding.
typealias ISkin = app.skin.SkinHost
typealias ActivityController = app.skin.SkinBinding
