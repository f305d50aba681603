/*
 * Routes the outcome of a background login or password request to the auth screen. It stops the
 * progress indicator, may re-enable the step's button, and then does one of these: shows the
 * message, opens the captcha, password or code step, reloads the verification methods or reports
 * success to the session. The kind chosen at construction decides how response types are read.
 * Kind 0 is built for password submits and the secondary constructor's kind 2 for login submits.
 */
package app.auth2

import app.auth.AuthResponse
import app.auth.AuthResultType
import app.auth.Captcha
import app.auth.ResultCallback
import app.db.clearErrors
import auth.AuthStepView
import org.json.JSONObject

class AuthResultHandler(
    @JvmField
    val screen: AuthScreen,
    val view: AuthStepView,
    @JvmField
    val kind: Int
) : ResultCallback {

    /**
     * The argument order is swapped and kind is fixed at 2, so the `when` below reaches its else
     * branch.
     */
    constructor(view: AuthStepView, screen: AuthScreen) : this(screen, view, 2)

    override fun onResult(response: AuthResponse) {
        // Kind 0 answers the password step, the default kind the login step
        when (kind) {
            0 -> {
                // The progress indicator is hidden before any outcome is handled. It is null until
                // bindViews has run, hence the safe call.
                screen.progress?.hide()
                if (response.type == AuthResultType.CAPTCHA) {
                    // The cast assumes a CAPTCHA response carries a Captcha; any other data throws
                    // ClassCastException on the main thread.
                    screen.showCaptcha(response.data as Captcha)
                } else if (response.type == AuthResultType.ERROR) {
                    view.showInfo(response.message)
                } else if (response.type == AuthResultType.SUCCESS) {
                    screen.session.onChanged(true)
                } else if (response.type.ordinal in 3..8) {
                    // A password that asks for a second factor: the code was sent, show its step.
                    screen.showVerification(response.type, response.message)
                }
            }
            1 -> {
                screen.progress?.hide()
                // The button is re-enabled first so the user can retry whatever the outcome.
                view.views.setEnabledByName("button", true)
                if (response.type == AuthResultType.ERROR) {
                    view.showInfo(response.message)
                } else if (response.type == AuthResultType.PASSWORD) {
                    screen.showPasswordStep()
                } else if (response.type == AuthResultType.SUCCESS) {
                    screen.session.onChanged(true)
                }
            }
            else -> {
                view.views.setEnabledByName("button", true)
                screen.progress?.hide()
                val type = response.type
                val ordinal = type.ordinal
                val data = response.data
                val message = response.message
                // The branch is chosen by ordinal. For example, ordinal 4 opens the password step
                // and ordinals 3 and 5 to 8 go to showVerification.
                when (ordinal) {
                    1 -> view.showInfo(message)
                    3, 5, 6, 7, 8 -> screen.showVerification(type, message)
                    4 -> screen.showPasswordStep()
                    9 -> screen.showCaptcha(data as Captcha)
                    10 -> {
                        view.showInfo(message)
                        screen.loadVerificationMethods()
                    }
                    // The code step's method is read from data.next_step.verification_method. A
                    // non-JSONObject payload or a missing key lands in the catch, which shows the
                    // exception text instead.
                    11 -> try {
                        val verificationMethod = (data as JSONObject).getJSONObject("next_step")
                            .getString("verification_method")
                        screen.showCodeStep(verificationMethod, "Введите какой-нибудь код", message)
                    } catch (e: Exception) {
                        view.showInfo(e.message.toString())
                    }
                    else -> {
                        // Field errors under the content block are cleared before the message
                        // appears.
                        clearErrors(screen.contentBlock)
                        view.showInfo(message)
                    }
                }
            }
        }
    }
}
