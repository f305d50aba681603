/*
 * Inflates the skin layout for one authentication step and binds its "value" input and "button".
 * Button clicks and editor actions go to handlers built with this view; those handlers read
 * requestListener and captchaInputEt. attachTo puts rootView into a container, showInfo shows or
 * hides the info line, and takeCaptcha hands back any pending captcha.
 */
package auth

import android.support.v4.media.session.q_2
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import app.auth.Captcha
import app.skin.ClickDispatcher
import app.skin.SkinBinding
import app.ui.EditorActionHandler

class AuthStepView(stepType: String, inflater: q_2, var listener: ViewCallback) {

	val views = SkinBinding()
	val rootView: View

	@JvmField
	val inputField: EditText
	var captcha: Captcha? = null

	init {
		// The layout name comes from stepType, so each step type needs its own skin file. The
		// bindings land in views, which the next two lines read.
		rootView = inflater.N("auth_steep_$stepType.xml", null, views, false)
		inputField = views.findView("value") as EditText
		views.bindFirstView("button", ClickDispatcher(15, this), null)
		when (stepType) {
			"password" -> {
				// text, password variation, no suggestions
				inputField.inputType = 0x80081
			}

			"enter_login" -> {
				// text, no suggestions
				inputField.inputType = 0x80001
			}
		}
		inputField.setOnEditorActionListener(EditorActionHandler(4, this))
	}

	/** The listener and the input field under the names the button's click handler reads. */
	val requestListener: ViewCallback
		get() = listener
	val captchaInputEt: EditText
		get() = inputField

	fun attachTo(view: ViewGroup) {
		// Returns early when rootView is already the first child, so repeated calls leave the
		// container alone; otherwise every existing child is replaced.
		if (view.childCount !=0) {
			if (view.getChildAt(0) == rootView) return
		}
		view.removeAllViews()
		view.addView(rootView)
	}

	fun takeCaptcha(): Captcha? {
		val captcha = captcha

		if (captcha != null) {
			// The answer is read only while a captcha is pending.
			val captchaView = views.findView("captcha_value") as EditText
			val code = captchaView.text.toString()
			captcha.answer = code
		}

		// The captcha block is hidden even when no captcha was pending.
		views.setEnabledByName("captcha_block", false)
		val response = this.captcha
		// Clearing the field means a second call returns null until a new captcha is set.
		this.captcha = null
		return response
	}

	fun showInfo(info: String) {
		// An empty string hides the info line and leaves its old text in place.
		val show = info.isNotEmpty()
		if (show) {
			views.setTextByName("info", info)
			views.setEnabledByName("info", true)
		} else {
			views.setEnabledByName("info", false)
		}
	}
}
