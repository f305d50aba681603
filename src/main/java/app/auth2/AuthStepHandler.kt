/*
 * Serves several auth roles, picked by how AuthScreen uses it and by kind. As a ResultCallback it
 * turns a successful verification-methods list into menu items on the methods panel. As a
 * ViewCallback it checks the typed login or password, attaches any solved captcha and starts the
 * request on a new thread. The result goes back to an AuthResultHandler on the main thread. As a
 * JSON callback it shows an update dialog. Only submit reads kind: kind 1 submits a login, and
 * every other kind submits a password.
 */
package app.auth2

import android.os.Handler
import android.os.Looper
import app.album.TrackInfo
import app.auth.AuthResponse
import app.auth.AuthResultType
import app.auth.ResultCallback
import app.auth.VerificationMethods
import app.db.getBoolean
import app.db.getString
import app.db.fromHtml as toSpanned
import app.donation.ResultCallback as DonationResultCallback
import app.image.TaskRunnable
import app.player.MenuItem
import app.ui.DialogBoxHolder
import auth.AuthStepView
import auth.ViewCallback
import org.json.JSONObject
import sylario.lkmp.Main
import sylario.lkmp.space.http.PostParams

class AuthStepHandler(
    @JvmField
    val screen: AuthScreen,
    @JvmField
    val kind: Int
) : ResultCallback, ViewCallback, DonationResultCallback {

    /** The methods list result, as app.modules.TaskRunnable kind 6 delivers it. */
    fun onVerificationMethods(out: AuthResponse) = onResult(out)

    /**
     * Progress is hidden for any result, but only SUCCESS builds a menu. Its data must be an
     * ArrayList of VerificationMethods, or the casts throw.
     */
    override fun onResult(out: AuthResponse) {
        screen.progress?.hide()
        if (out.type == AuthResultType.SUCCESS) {
            val list = ArrayList<MenuItem>()
            val data = out.data
            val iterator = (data as ArrayList<*>).iterator()
            while (iterator.hasNext()) {
                val item = iterator.next()
                val methodInfo = item as VerificationMethods
                val method = methodInfo.method
                val info = methodInfo.info
                // An unknown method still gets an item, titled with its raw name and info.
                val title: String = when (method) {
                    "reserve_code" -> "Ввести резервный код"
                    "sms" -> "Номер телефона $info"
                    "push" -> "Уведомление на устройство $info"
                    "email" -> "Электронная почта $info"
                    "codegen" -> "Приложение для генерации кодов"
                    "password" -> "Ввести пароль"
                    else -> "Непонятный метод-$method - $info"
                }
                val menuItem = MenuItem(title)
                list.add(menuItem)
                // Each item's action is a LevelFrame built from that method's info and the screen.
                menuItem.action = LevelFrame(methodInfo, screen)
            }
            // An empty list, or a null panel, shows nothing.
            if (list.size > 0) {
                val panel = screen.methodsPanel
                panel?.showList(list)
                panel?.show(false)
            }
        }
    }

    override fun submit(input: String, sView: AuthStepView) {
        // Kind 1 submits the login, every other kind the password
        if (kind == 1) {
            // Logins shorter than 4 characters are rejected: "abc" fails and "abcd" is sent.
            if (input.length == 0 || input.length < 4) {
                sView.showInfo("Слишком короткий логин")
            } else {
                sView.showInfo("")
                // The button stays disabled until the AuthResultHandler re-enables it when the
                // result arrives.
                sView.views.setEnabledByName("button", false)
                screen.progress?.show()
                val params = PostParams()
                val captcha = sView.takeCaptcha()
                // A captcha taken from the view adds its sid, key and timestamp. The attempt
                // number and the sound flag are fixed strings.
                if (captcha != null) {
                    params.set("captcha_sid", captcha.sid)
                    params.set("captcha_key", captcha.key)
                    params.set("captcha_attempt", "1")
                    params.set("captcha_ts", captcha.timestamp)
                    params.set("is_sound_captcha", "0")
                }
                val context = screen.screenContext
                val authModule = (context as Main).authModule
                // The secondary constructor gives kind 2, the table for login responses.
                val resultHandler = AuthResultHandler(sView, screen)
                val handler = Handler(Looper.getMainLooper())
                Thread(TaskRunnable(authModule, input, params, handler, resultHandler, 3)).start()
            }
        } else {
            // Passwords need at least 4 characters, the same minimum as logins.
            if (input.length <= 3) {
                sView.showInfo("Слишком короткий пароль")
            } else {
                sView.showInfo("")
                // The password path does not disable the button before the request.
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
                // Kind 0 handles captcha, error, success and second-factor responses to a
                // password.
                val resultHandler = AuthResultHandler(screen, sView, 0)
                val authModule = screen.network
                val handler = Handler(Looper.getMainLooper())
                Thread(TaskRunnable(authModule, input, params, handler, resultHandler, 4)).start()
            }
        }
    }

    override fun onResult(success: Boolean, o: JSONObject) {
        // Nothing happens unless the reply succeeded and has "update".
        if (success && o.has("update")) {
            val jsonObject = o.getJSONObject("update")
            // Missing string fields default to "". Title and text are converted from HTML.
            val title = toSpanned(getString(jsonObject, "title", ""))
            val text = toSpanned(getString(jsonObject, "text", ""))
            val vcode = getString(jsonObject, "vcode", "")
            val vname = getString(jsonObject, "vname", "")
            val market = getBoolean(jsonObject, "market")
            val url = getString(jsonObject, "url", "")
            val info = TrackInfo(title, text, vcode, vname, market, url)
            // updateLayer is set in bindViews; without it, `!!` throws.
            val updateLayer = screen.updateLayer!!
            DialogBoxHolder(updateLayer, info).show()
        }
    }
}
