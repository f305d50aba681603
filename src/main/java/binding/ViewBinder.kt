package binding

// The name-to-view binding of an inflated skin layout under the name app.worker.BackgroundTask uses.
typealias ViewBinder = app.skin.SkinBinding
