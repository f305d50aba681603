/*
 * Builds the user menu page. createView places the route layout in a slide window. bindViews
 * subscribes to the account status, the account flags and the authorization client's settings,
 * then attaches a click listener to each menu entry, with its own selector number. updateProfile
 * fills the avatar and names from the settings value, masking both when profile display is off. A
 * refresh action is posted 800 ms after each attach and removed on detach.
 */
package app.auth2

import android.content.Context
import android.content.SharedPreferences
import android.graphics.drawable.ColorDrawable
import android.support.v4.media.session.q_2
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import api.AuthorizationClient
import app.observable.BaseScreen
import app.player.ClickAction
import app.render.UserInfo
import app.skin.SkinBinding
import app.skin.SkinHost
import app.skin.SkinManager
import app.worker.PostedAction
import app.views.SlideWindows
import sylario.lkmp.Main

class UserMenuScreen(val screenContext: Context) : BaseScreen(screenContext) {
    /** The screen's view, which must be the active one before the donation prompt shows. */
    val anchorView: View?
        get() = view


    @JvmField
    val bindings = SkinBinding()
    /**
     * The context is cast at construction; a context that is not Main throws ClassCastException.
     */
    @JvmField
    val main = screenContext as Main
    /**
     * A single instance, so onDetached removes exactly the callback that onAttached posted.
     */
    @JvmField
    val refreshTask = PostedAction(29, this)

    override fun createView(inflater: LayoutInflater): View {
        val host = context
        // The context is cast through SkinHost to Main to reach its skin manager; another context
        // type throws.
        val skinManager = ((host as SkinHost) as Main).skin
        val content = SlideWindows.wrap(
            host,
            q_2.O(skinManager.layoutSource, "route_user_menu.xml", null, bindings, false, 24)
        )
        return content
    }

    override fun bindViews() {
        val activity = main
        activity.getAccount().accountStatus.observe(this, UserInfoListener(this, 0))
        activity.getAccount().accountFlags.observe(this, UserInfoListener(this, 1))
        // apiClient must be an AuthorizationClient, or this cast throws.
        val settings = (activity.authModule.apiClient as AuthorizationClient).settings
        settings.observe(this, UserInfoListener(this, 2))

        // This root is handed to the task and dialog listeners and requires createView to have set
        // the view.
        val root = view!! as ViewGroup
        bindings.setTextByName("version", "Version:2.0.5a")
        bindings.bindFirstView("accountBlock", SettingsClickListener(this, 4), null)
        bindings.bindFirstView("menu_select_color", SettingsClickListener(this, 0), null)
        bindings.bindFirstView("menu_vip_artists", TaskLauncherClickListener(root, 3), null)
        bindings.bindFirstView("menu_vip_genres", TaskLauncherClickListener(root, 4), null)
        bindings.bindFirstView("menu_loading_cancel", ClickAction(4), null)
        bindings.bindFirstView("menu_upgrade_account", TaskLauncherClickListener(root, 5), null)
        bindings.bindFirstView("menu_reload", SettingsClickListener(this, 1), null)
        bindings.bindFirstView("menu_radio", SettingsClickListener(this, 2), null)
        bindings.bindFirstView("menu_changeTheme", SettingsClickListener(this, 3), null)
        bindings.bindFirstView("menu_recoms", TaskLauncherClickListener(root, 6), null)
        bindings.bindFirstView("menu_friends", DialogOpenClickListener(root, this, 0), null)
        bindings.bindFirstView("menu_groups", DialogOpenClickListener(root, this, 1), null)
        bindings.bindFirstView("menu_donate", SettingsClickListener(this, 5), null)
        bindings.bindFirstView("menu_open_telegram", SettingsClickListener(this, 6), null)
        bindings.bindFirstView("menu_eq", TaskLauncherClickListener(root, 7), null)
        bindings.bindFirstView("menu_update", TaskLauncherClickListener(root, 8), null)
        bindings.bindFirstView("menu_settings", DialogOpenClickListener(root, this, 2), null)
        bindings.bindFirstView("menu_exit", SettingsClickListener(this, 7), null)
    }

    override fun onAttached() {
        // The refresh is deferred 800 ms; view!! throws if no view exists yet.
        view!!.postDelayed(refreshTask, 800L)
    }

    override fun onDetached() {
        // Removes a refresh that has not run yet; one that already ran is unaffected.
        view!!.removeCallbacks(refreshTask)
    }

    fun updateProfile() {
        val activity = main
        // The settings value is cast to UserInfo, so a null or differently typed value throws.
        val info = (activity.authModule.apiClient as AuthorizationClient).settings.value as UserInfo
        val profileView = bindings.findView("profile_image") as ImageView
        // Profile info shows unless the stored is_show_profile_info flag is false; a missing key
        // counts as true.
        val showProfile = (activity.getStorage().g as SharedPreferences).getBoolean("is_show_profile_info", true)
        var firstName = info.firstName
        var lastName = info.lastName
        if (showProfile) {
            // The load is given a drawable in the cover background color, the view, the photo and
            // the user id as a string.
            activity.mediaRouter!!.loadImage(
                ColorDrawable(SkinManager.resolveColor("cover_background", activity.skin.currentStyle!!)),
                profileView,
                info.photo,
                info.userId.toString(),
                false
            )
        } else {
            // Hidden mode paints the avatar in the main background color and swaps both names for
            // fixed asterisk masks.
            profileView.setImageDrawable(ColorDrawable(SkinManager.resolveColor("main_background", activity.skin.currentStyle!!)))
            firstName = "*******"
            lastName = "************"
        }
        bindings.setTextByName("first_name", firstName)
        bindings.setTextByName("last_name", lastName)
    }
}
