package credentials

/**
 * The signed-in user's credentials of the remote music API: what q_2.R/V read from and write to the
 * preferences (token, secret, expires, login) and what the client sends (token, userId).
 * accessToken and secret are the names AuthFlow and q_2 use for token and secretKey.
 */
class SessionInfo {
    @JvmField
    var token: String = ""

    @JvmField
    var secretKey: String = ""

    @JvmField
    var userId: String = ""

    @JvmField
    var expires: String = ""

    @JvmField
    var login: String = ""

    @JvmField
    var exchangeToken: String = ""

    var accessToken: String
        get() = token
        set(value) {
            token = value
        }

    var secret: String
        get() = secretKey
        set(value) {
            secretKey = value
        }

    /** Kotlin callers read the user id as `user.id`. */
    val id: String
        get() = userId
}
