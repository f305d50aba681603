/*
 * Builds a sliding page in one of two modes, fixed by the constructor used: mode 0 inflates and
 * wires the audio module list, and mode 1 inflates the account upgrade page. The shared fields
 * change meaning by mode. source holds the module manager or the main activity, observer holds the
 * switch callback or the actions container, and rowBinding holds the row's binding or the parent
 * group. inflateContent builds the layout, bindContentView then wires it, and onSlideRemoved
 * undoes the observer registration made in mode 0.
 */
package app.ui

import android.support.v4.media.session.q_2
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import app.auth.SessionInfo
import app.callbacks.SwitchCallback
import app.common.ResponseHandler
import app.render.UserInfo
import app.player.SlideWindow
import app.modules.ModuleAccount
import app.modules.ModuleManager
import app.modules.ModuleTask
import app.skin.ModulesAnimation
import app.skin.SkinBinding
import app.skin.SkinHost
import app.skin.SkinManager
import app.worker.BackgroundTask
import sylario.lkmp.Main
import sylario.lkmp.space.http.PostParams

/**
 * Each list button gets this page and a kind number: 0 to 3 for cancel, refresh, moduleInstall and
 * moduleDelete in bindContentView.
 */
typealias ModuleButton = PlaybackButtonListener

/** What the opener of the upgrade page passes: told when the page is done. */
typealias UpgradeArgs = PageCallback

/** Mode 0 lists the audio modules, mode 1 shows the account upgrade page. */
class ModulesPage : SlideWindow {
    /**
     * Only 0 or 1 is ever set; every when in this class treats any value other than 0 as mode 1.
     */
    @JvmField val mode: Int
    @JvmField val binding: SkinBinding
    @JvmField val source: Any
    /**
     * Mode 0 holds the SwitchCallback registered on the manager; mode 1 holds null until
     * bindContentView stores the actions container.
     */
    @JvmField var observer: Any? = null
    /**
     * Mode 0 holds the row binding set in bindContentView; mode 1 holds the parent group given to
     * the constructor.
     */
    @JvmField var rowBinding: Any? = null

    /**
     * Module list constructor. bindContentView and onSlideRemoved cast source back to ModuleManager
     * and observer back to SwitchCallback.
     */
    constructor(group: ViewGroup) : super(24, group, true) {
        mode = 0
        binding = SkinBinding()
        source = ModuleManager.from(context)
        observer = SwitchCallback(5, this)
        val theme = (context as SkinHost as Main).skin().currentStyle
        // The !! throws if the skin has no current style, so a theme must be set before the page
        // is built.
        backgroundColor = SkinManager.resolveColor("main_background", theme!!)
    }

    private fun idle() {
    }

    override fun bindContentView(view: View) {
        when (mode) {
            0 -> {
                binding.setOnClick("cancel", ModuleButton(this, 0), null)
                binding.setOnClick("refresh", ModuleButton(this, 1), null)
                val rows = binding.findView("moduleRows") as LinearLayout
                val group: ViewGroup = rows
                val row = SkinBinding()
                val skin = (context as SkinHost as Main).skin()
                // A single module row is inflated into moduleRows with its own binding, so its
                // button ids are looked up apart from the page's ids.
                group.addView(q_2.O(skin.layouts, "audio_module_row.xml", group, row, false, 16))
                row.setOnClick("moduleInstall", ModuleButton(this, 2), null)
                row.setOnClick("moduleDelete", ModuleButton(this, 3), null)
                rowBinding = row
                val manager = source as ModuleManager
                val modulesObserver = observer as SwitchCallback
                // The observer is added here and removed in onSlideRemoved. Calling onChanged once
                // fills the view with the current state without waiting for a change.
                manager.observers.add(modulesObserver)
                modulesObserver.onChanged()
                // A load task (ModuleTask kind 1) is launched only when the manager is idle, so
                // reopening the page during a run does not start a second one.
                if (!(source as ModuleManager).running) {
                    val manager1 = source as ModuleManager
                    manager1.launch(ModuleTask(manager1, 1), null)
                }
                refreshAccess()
            }
            else -> {
                val binding = this.binding
                val actions = binding.findView("actionsContent") as ViewGroup
                // observer is reused to hold the container; onSlideRemoved does nothing in this
                // mode, so nothing is unregistered.
                observer = actions
                val animation = ModulesAnimation(1)
                eventBus.subscribe("animationEnd", animation)
                val main = source as Main
                // Level 0 shows the infinity sign in infoExpiry; other levels leave that field
                // unchanged here.
                if ((main.auth().info as SessionInfo).subscription.level == 0) {
                    binding.setText("infoExpiry", "∞")
                }
                binding.setText("infoCurrentLevel", (main.auth().info as SessionInfo).subscription.level.toString())
                binding.setText(
                    "infoCurrentVKID",
                    ((main.auth().info as SessionInfo).settings.value as UserInfo).userId.toString()
                )
                showUi(true, true)
                // The request is sent after showUi, so the page is already visible while the
                // actions load.
                main.guest().post("app.actions", PostParams(), ResponseHandler(23, this))
            }
        }
    }

    override fun inflateContent(inflater: LayoutInflater, root: ViewGroup): View {
        when (mode) {
            0 -> {
                val skin = (context as SkinHost as Main).skin()
                return q_2.O(skin.layouts, "audio_modules.xml", root, binding, false, 16)
            }
            else -> {
                val skin = (context as SkinHost as Main).skin()
                return q_2.O(skin.layouts, "upgrade_account.xml", root, binding, false, 16)
            }
        }
    }

    /**
     * In mode 0 this must run to drop the observer added in bindContentView; otherwise the manager
     * keeps calling a closed page.
     */
    override fun onSlideRemoved() {
        when (mode) {
            0 -> {
                val manager = source as ModuleManager
                val modulesObserver = observer as SwitchCallback
                manager.observers.remove(modulesObserver)
            }
            else -> {
            }
        }
    }

    /**
     * Logged-out users get a fixed message and no thread. Logged-in users get a ModuleAccount
     * built from the guest id, token and user id, and a named thread running BackgroundTask kind 3
     * does the check off the main thread.
     */
    fun refreshAccess() {
        val main = context as Main
        if (!main.auth().authorized) {
            binding.setText(
                "accessStatus",
                "Войдите в VK: демо на 15 треков, Premium — без лимита"
            )
            return
        }
        val account = ModuleAccount(
            main.guest().id,
            (main.auth().info as SessionInfo).credentials.token,
            (main.auth().info as SessionInfo).credentials.userId
        )
        Thread(BackgroundTask(this, account, main, 3), "module-access-status").start()
    }

    constructor(group: ViewGroup, args: UpgradeArgs?) : super(14, group, false) {
        mode = 1
        // In this mode rowBinding holds the parent group, not a binding.
        rowBinding = group
        binding = SkinBinding()
        val theme = (context as SkinHost as Main).skin().currentStyle
        backgroundColor = SkinManager.resolveColor("main_background", theme!!)
        source = context as Main
    }

    /** The names the page's buttons, observers and replies use for the members above: the
     *  module manager (mode 0), the page binding, the row binding (mode 0) or the parent the
     *  offers open in (mode 1). */
    val subscriptionStore: Any get() = source
    val templateHolder: SkinBinding get() = binding
    val views: SkinBinding get() = binding
    val moduleRowsHolder: Any? get() = rowBinding
    /** Mode 1: the actions container that the store rows of the app.actions reply go into. */
    val storeObserver: Any? get() = observer
    /**
     * closed and released both read isClosing.
     */
    val closed: Boolean get() = isClosing
    val released: Boolean get() = isClosing

    fun checkAccessStatus() = refreshAccess()

    companion object {
        const val DEFAULT_MODE = 0
    }
}
