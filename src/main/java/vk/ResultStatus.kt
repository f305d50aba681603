package vk

/** The auth types under the names app.worker.BackgroundTask (methods request) uses. */
typealias ResultStatus = app.auth.AuthResultType
