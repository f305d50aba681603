package skin

// Other names the callers use for the skin host and the name-to-view binding.
typealias ISkin = app.skin.SkinHost
typealias SkinViewHost = app.skin.SkinBinding
typealias ScreenBinding = app.skin.SkinBinding
