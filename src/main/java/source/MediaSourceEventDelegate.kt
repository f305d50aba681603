package source

/** The period id under the package the period queue tracker imports. */
typealias MediaSourceEventDelegate = app.source.MediaSourceEventDelegate
