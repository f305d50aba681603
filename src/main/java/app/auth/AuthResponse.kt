package app.auth

/**
 * Result of one auth call: whether it failed, the text to show, the step that follows and its data
 * (a Captcha for CAPTCHA, the method list for the methods request, the reply JSON for code steps).
 */
class AuthResponse(
    @JvmField val isError: Boolean,
    @JvmField val message: String,
    @JvmField val type: AuthResultType,
    @JvmField val data: Any?
)
