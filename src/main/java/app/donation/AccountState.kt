package app.donation

/** The initial account level (0, no name), the same type EventResponseHandler posts later. */
typealias AccountState = UserApiInfo
