package app.auth

import java.io.Serializable

/**
 * A captcha the API asks for: the image (or a web page to solve it in) and the ids sent back with
 * the answer (captcha_sid, captcha_ts, captcha_key = answer).
 */
class Captcha(
    val imageUrl: String,
    val ratio: String,
    val sid: String,
    val timestamp: String,
    val webUrl: String
) : Serializable {
    /** What the user typed; set by AuthStepView.takeCaptcha. */
    @JvmField
    var answer: String = ""

    val key: String
        get() = answer
}
