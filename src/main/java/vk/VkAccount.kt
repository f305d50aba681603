package vk

/** The auth types under the names app.worker.BackgroundTask (methods request) uses. */
typealias VkAccount = app.auth.AuthFlow
