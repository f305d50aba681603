/*
 * Shows a donation dialog and decides when the app may ask again, keeping per-user state in a
 * private preferences file. canShowPrompt checks the account and the server session. canShowDialog
 * checks that the given view is the focused active screen with nothing else open. showDialog then
 * builds the dialog and keeps its builder in dialog, which makes canShowDialog refuse another.
 * Server replies go through scheduleNextCheck, which only moves the next check later.
 * sendPendingDonation posts a stored pending amount, one request at a time, behind the
 * requestPending flag.
 */
package app.donation

import android.app.Dialog
import android.content.Context
import android.content.SharedPreferences
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.support.v4.media.session.q_2
import android.text.InputFilter
import android.text.InputType
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import app.settings.ClickHandler
import dialogs.CookieBuilder
import app.ui.ClickAction
import app.ui.DismissHandler
import app.ui.DonateClickListener
import donation.DonationCallback
import app.ui.EditorActionHandler
import donation.InsetsListener
import app.ui.LayoutWidthListener
import app.ui.Option
import app.ui.SearchTextWatcher
import insets.InsetsListeners
import insets.InsetsRequests
import org.json.JSONObject
import app.skin.RenderHelpers
import app.skin.SkinBinding
import app.skin.SkinManager
import sylario.lkmp.Main
import sylario.lkmp.space.http.PostParams
import app.welritia.util.LkmpUtils
import utils.WindowTweaks
import api.VkApiClient

class DonationPrompt(@JvmField val app: Main) {
    /**
     * Keys are per user: "next_<userId>" holds the earliest time of the next check in epoch
     * milliseconds, and "pending_<userId>" holds an amount waiting for the server call.
     */
    @JvmField
    val prefs: SharedPreferences = app.getSharedPreferences("donation_prompt", Context.MODE_PRIVATE)
    /**
     * Assigned at the end of showDialog; while it holds a builder, canShowDialog returns false.
     */
    @JvmField
    var dialog: CookieBuilder? = null
    /**
     * Set before the server call in sendPendingDonation, so a second call while it is true returns
     * early instead of sending a duplicate request.
     */
    @JvmField
    var requestPending = false
    @JvmField
    var donationShown = false
    @JvmField
    var promptIndex = 0

    /** scheduleNextCheck under the name the donation replies call. */
    fun saveNextCheck(userId: Long, response: JSONObject) = scheduleNextCheck(userId, response)

    // Stores when the server allows the next check, never earlier than six hours from now.
    fun scheduleNextCheck(userId: Long, response: JSONObject) {
        // The wait is taken from the server's two timestamps and added to the local clock, so a
        // skew between the clocks does not matter. For example, next_check_at 1000 and server_now
        // 400 give a 600 ms delay, which is raised to six hours. Missing keys read as 0, so the
        // delay is 0 and six hours is used.
        val delay = response.optLong("next_check_at") - response.optLong("server_now")
        val nextCheck = System.currentTimeMillis() + if (delay < 21600000L) 21600000L else delay
        // Keeping the larger of the new and stored times means a reply can push the next check
        // later but never pull it earlier; with no stored value the default 0 always loses.
        prefs.edit().putLong("next_$userId", maxOf(nextCheck, prefs.getLong("next_$userId", 0L))).apply()
    }

    /**
     * Every condition must hold. A zero or negative id, which parseUserId returns when the account
     * id is not numeric, fails at once.
     */
    fun canShowPrompt(userId: Long): Boolean {
        return userId > 0L && !app.dialogsBlocked && !app.donationsDisabled &&
            app.getAuthModule().isAuthorized && app.getVkmpServer().sessionId.isNotEmpty()
    }

    fun parseUserId(): Long {
        // A blank or non-numeric account id becomes 0, which canShowPrompt rejects.
        return (app.getAuthModule().vkClient as VkApiClient).account.userId.toLongOrNull() ?: 0L
    }

    fun canShowDialog(view: View): Boolean {
        // The activity must be alive and focused, and the view must be attached, visible, the
        // active view, with no popup open.
        if (!app.isFinishing && !app.isDestroyed && app.hasWindowFocus() && view.isAttachedToWindow && view.isShown
            && app.getActiveView() == view && app.getOpenPopup() == null
        ) {
            if (!app.getUiState().isBlocking) {
                val panel = app.overlayPanel
                // Also refused while the overlay panel is open or a dialog builder is still held.
                if ((panel == null || !panel.isOpen) && dialog == null) {
                    return true
                }
            }
        }
        return false
    }

    fun showDialog(askFirst: Boolean) {
        val builder = CookieBuilder(app)
        builder.callback = DonationCallback(this, builder, 9)
        if (!app.isFinishing && !app.isDestroyed) {
            val dlg = builder.dialog as Dialog
            dlg.requestWindowFeature(Window.FEATURE_NO_TITLE)
            val binding = builder.binding as SkinBinding
            // Inflating into binding lets the binding.find calls below look up the layout's named
            // views.
            val root = q_2.O(app.getSkinManager().layoutSource, "donation_dialog.xml", null, binding, false, 16)
            val scroll = binding.find("donationScroll") as ScrollView
            val surface = binding.find("donationSurface")
            // askFirst picks which of the two content blocks is visible; exactly one is shown.
            binding.find("questionContent").visibility = if (askFirst) View.VISIBLE else View.GONE
            binding.find("donationContent").visibility = if (!askFirst) View.VISIBLE else View.GONE
            if (askFirst) {
                val image = binding.find("miau") as ImageView
                image.setImageResource(2130968590)
                // Keep the pixel image sharp when scaled
                val drawable = image.drawable.mutate() as BitmapDrawable
                drawable.setFilterBitmap(false)
                drawable.setAntiAlias(false)
            }
            binding.setClick("likeNo", DonateClickListener(builder, 0), null)
            binding.setClick("likeYes", ClickHandler(builder, scroll, 3), null)
            (builder.options as List<*>).forEachIndexed { index, item ->
                val option = item as Option
                // Two options per row
                val row: ViewGroup = binding.find(if (index < 2) "firstRow" else "secondRow") as LinearLayout
                val optionBinding = SkinBinding()
                val optionView = q_2.O(app.getSkinManager().layoutSource, "donation_option.xml", row, optionBinding, false, 16)
                // Width 0 with weight 1 splits each row evenly between its options.
                val params = LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f)
                // Even indexes are the left option of a pair. Index 0 and 2 get a 10 dp end
                // margin; 1 and 3 do not. Indexes 0 and 1 go to firstRow, and every later index
                // goes to secondRow.
                if (index % 2 == 0) {
                    params.marginEnd = builder.dp(10)
                }
                row.addView(optionView, params)
                (optionBinding.find("icon") as ImageView).setImageResource(option.icon)
                val title = option.title
                optionBinding.setText("title", title)
                val amount = option.amount
                // A null amount marks the free-amount option. Other amounts are truncated by
                // toInt, so 99.9 shows as 99.
                optionBinding.setText("amount", amount?.let { "${it.toInt()} ₽" } ?: "Сколько захочешь")
                // The spoken label for screen readers joins the title with the amount, or with a
                // prompt to enter one.
                optionView.contentDescription = "$title, " + (amount?.let { "${it.toInt()} рублей" } ?: "ввести сумму")
                optionView.setOnClickListener(ClickAction(index, 1, builder))
                builder.optionBindings.add(optionBinding)
            }
            val amountInput: TextView = binding.find("customAmount") as EditText
            builder.amountInput = amountInput
            amountInput.inputType = InputType.TYPE_CLASS_NUMBER
            // At most 9 digits keeps the value below 1,000,000,000, within Int range.
            amountInput.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(9))
            amountInput.imeOptions = EditorInfo.IME_ACTION_DONE
            amountInput.setTextColor(SkinManager.getColor("menu_block_text", app.getSkinManager().theme!!))
            amountInput.setHintTextColor(SkinManager.getColor("text_secondary", app.getSkinManager().theme!!))
            amountInput.addTextChangedListener(SearchTextWatcher(0, builder))
            amountInput.setOnEditorActionListener(EditorActionHandler(0, amountInput))
            root.setOnClickListener(DonateClickListener(builder, 1))
            binding.setClick("close", DonateClickListener(builder, 2), null)
            binding.setClick("support", DonateClickListener(builder, 3), null)
            dlg.setContentView(root)
            val window = dlg.window!!
            window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
            window.setDimAmount(0.45f)
            // Resizing for the keyboard keeps the amount field and scroll area reachable while
            // typing.
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
            window.statusBarColor = Color.TRANSPARENT
            window.navigationBarColor = Color.TRANSPARENT
            if (Build.VERSION.SDK_INT >= 29) {
                WindowTweaks.applyApi29(window)
                RenderHelpers.applyApi29(window)
            }
            LkmpUtils.prepareWindow(window)
            InsetsListeners.setListener(root, InsetsListener(root, builder, scroll))
            root.addOnLayoutChangeListener(LayoutWidthListener(builder, root, surface, 0))
            dlg.setOnDismissListener(DismissHandler(2, builder))
            // The current selection is applied to the option views before the dialog appears.
            builder.select(builder.selectedIndex, false)
            dlg.show()
            // Sized after show() so the full-screen size applies to the shown window; taps outside
            // the surface then reach the root's click listener.
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            InsetsRequests.request(root)
            // Fade and slide the dialog surface in
            surface.alpha = 0.0f
            surface.translationY = builder.dp(24).toFloat()
            surface.animate().alpha(1.0f).translationY(0.0f).setDuration(180L).start()
        }
        // Kept even when the activity was finishing, so canShowDialog still sees a dialog as
        // present.
        dialog = builder
    }

    fun sendPendingDonation() {
        val userId = parseUserId()
        val key = "pending_$userId"
        val amount = prefs.getLong(key, 0L)
        // The request is skipped if one is already in flight, nothing is pending for this user, or
        // the account or session checks fail.
        if (requestPending || amount == 0L || !canShowPrompt(userId)) return
        requestPending = true
        val params = PostParams().apply {
            set("vk_id", userId.toString())
            set("mode", "manual")
        }
        // The amount is not sent as a parameter; it goes to PendingRemovalCallback with the user
        // id for handling the reply.
        app.getVkmpServer().request(
            "app.donationPrompt", params,
            PendingRemovalCallback(this, userId, amount)
        )
    }
}
