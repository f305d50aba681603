package app.startup

// Other names MainStartupTask uses: the route enum and the login callback (BottomPanelCallback kind 0).
typealias RadioScreen = PlaySource
typealias RingPass = BottomPanelCallback
