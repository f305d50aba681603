package app.auth

/** ModulesPage reads AuthFlow.info (the API client) under this name. */
typealias SessionInfo = api.VkApiClient
