package app.auth2

import android.os.Handler
import android.os.Looper
import app.api.ApiException
import app.auth.AuthFlow
import app.modules.TaskRunnable
import auth.AuthStepView
import sylario.lkmp.space.http.PostParams

/**
 * The code step's login: runs AuthFlow.loginWithCode on its own thread and hands the outcome to the
 * step's result handler on the main thread (a captcha as CAPTCHA, a failure as ERROR), the way the
 * login and password steps do.
 */
class CodeLoginTask(
    @JvmField val flow: AuthFlow,
    @JvmField val code: String,
    @JvmField val params: PostParams,
    @JvmField val handler: Handler,
    @JvmField val resultHandler: AuthResultHandler
) : Runnable {

    override fun run() {
        try {
            val response = flow.loginWithCode(code, params) ?: flow.fallbackResult
            handler.post(TaskRunnable(resultHandler, response, 12))
        } catch (e: ApiException) {
            handler.post(TaskRunnable(resultHandler, e, 13))
        } catch (e: Exception) {
            handler.post(TaskRunnable(resultHandler, e, 11))
        }
    }

    companion object {
        /**
         * Submit of the code step (what AuthScreen.showCodeStep's ViewCallback does): an empty code
         * is refused; otherwise the code is sent with a pending captcha answer and the result goes
         * to the password step's handling (kind 0: SUCCESS, ERROR, CAPTCHA or another code step).
         */
        @JvmStatic
        fun submit(screen: AuthScreen, input: String, sView: AuthStepView) {
            val code = input.trim()
            if (code.isEmpty()) {
                sView.showInfo("Введите код")
                return
            }
            sView.showInfo("")
            screen.progress?.show()
            val params = PostParams()
            val captcha = sView.takeCaptcha()
            if (captcha != null) {
                params.set("captcha_sid", captcha.sid)
                params.set("captcha_key", captcha.key)
                params.set("captcha_attempt", "1")
                params.set("captcha_ts", captcha.timestamp)
                params.set("is_sound_captcha", "0")
            }
            val handler = Handler(Looper.getMainLooper())
            Thread(CodeLoginTask(screen.network, code, params, handler, AuthResultHandler(screen, sView, 0))).start()
        }
    }
}
