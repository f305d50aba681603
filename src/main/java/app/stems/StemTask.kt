package app.stems

/**
 * The start of live processing (app.image.TaskRunnable mode 2: processor, manager, account,
 * track, completion): it prepares the track session and posts it to the completion.
 */
typealias StemTask = app.image.TaskRunnable
