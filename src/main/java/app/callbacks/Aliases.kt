package app.callbacks

/** The download progress callback of LkmpUtils.downloadModule: called with each percent. */
typealias ActionCallback = app.functions.ResultCallback
