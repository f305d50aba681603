package app.auth

/**
 * Outcome of one auth step. The order is part of the contract: AuthResultHandler and
 * AuthScreen.showVerification switch on the ordinals (1 error, 3 and 5-8 code steps, 4 password,
 * 9 captcha, 10 choose another method, 11 unknown method).
 */
enum class AuthResultType {
    SUCCESS,
    ERROR,
    /** A plain message; no step produces it, it keeps the ordinals of the others. */
    INFO,
    EMAIL_CODE,
    PASSWORD,
    PUSH,
    RESERVE_CODE,
    SMS_CODE,
    CODE_GEN,
    CAPTCHA,
    SELECT_ANOTHER,
    HZ
}
