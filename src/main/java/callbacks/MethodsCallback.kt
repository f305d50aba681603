package callbacks

/** The auth result callback under the name app.worker.BackgroundTask (methods request) uses. */
typealias MethodsCallback = app.auth.ResultCallback
