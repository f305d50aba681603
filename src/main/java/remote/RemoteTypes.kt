package remote

/** The app backend's callback and its delivery tasks under the names app.worker.BackgroundTask uses. */
typealias RemoteCallback = app.donation.ResultCallback
typealias ResponseTask = app.donation.ResultTask
typealias FailureTask = app.donation.EmptyResultTask
