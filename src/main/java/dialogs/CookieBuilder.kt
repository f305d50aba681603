package dialogs

import android.app.Dialog
import android.widget.TextView
import app.skin.SkinBinding
import app.ui.Option
import sylario.lkmp.Main

/**
 * State of one donation dialog (DonationPrompt.showDialog): the dialog, its skin views, the amount
 * options with their views, the free-amount input and the chosen option. The preset amounts are not
 * in the tree, so options starts empty and the amount comes from the input.
 */
class CookieBuilder(app: Main) {
    @JvmField
    val main: Main = app

    @JvmField
    val dialog: Dialog = Dialog(app)

    @JvmField
    val skin: SkinBinding = SkinBinding(0)

    @JvmField
    val options: ArrayList<Option> = ArrayList()

    @JvmField
    val optionBindings: ArrayList<SkinBinding> = ArrayList()

    @JvmField
    var amountInput: TextView? = null

    @JvmField
    var selectedIndex: Int = -1

    /** Runs when the dialog is closed (DismissHandler). */
    @JvmField
    var onClose: Any? = null

    val binding: SkinBinding
        get() = skin

    var callback: Any?
        get() = onClose
        set(value) {
            onClose = value
        }

    fun dp(value: Int): Int = (value * main.resources.displayMetrics.density + 0.5f).toInt()

    /** Chooses an amount option (-1: none); a preset option clears the free amount. */
    fun select(index: Int, animate: Boolean) {
        selectedIndex = index
        val option = options.getOrNull(index)
        if (option?.amount != null) {
            amountInput?.text = ""
        }
        update()
    }

    fun selectItem(index: Int, animate: Boolean) = select(index, animate)

    /** The chosen amount in roubles: the option's, else a positive number typed in; null when none. */
    fun selectedAmount(): Int? {
        val amount = options.getOrNull(selectedIndex)?.amount
        if (amount != null) {
            return amount
        }
        val typed = amountInput?.text?.toString()?.trim()?.toIntOrNull()
        return if (typed != null && typed > 0) typed else null
    }

    /** After the input changed: marks each option view chosen or not and hides a stale error. */
    fun update() {
        optionBindings.forEachIndexed { index, optionBinding ->
            optionBinding.rootViews.forEach { (it as? android.view.View)?.isSelected = index == selectedIndex }
        }
        skin.findView("error")?.visibility = android.view.View.GONE
    }
}
