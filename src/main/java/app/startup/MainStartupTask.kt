/*
 * Defines a Runnable that performs one of several fixed actions on the Main activity, chosen by
 * the step number it was built with. Most steps are small UI toggles: the bottom panel's enabled
 * state, the loader's visibility, offline mode, or showing the auth screen. Step 4 builds the main
 * UI in order: image loader, album covers, window background, the option overlay panel, the player
 * controller, the route menu, the default route, logging and the audio service binding. All state
 * is shared through fields on the activity. Steps 0 and 2 read activity.playerContainer, which
 * step 4 assigns in this file.
 */
package app.startup

import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.graphics.Paint
import android.graphics.PixelFormat
import android.view.View
import android.view.ViewGroup
import app.auth2.AuthScreen
import app.common.Pair2
import app.welritia.util.LkmpUtils
import app.drawable.BackgroundPaintDrawable
import app.image.ImageLoader
import app.player.BigPlayerController
import app.player.ClickAction
import app.player.HideOnClickListener
import app.player.OverlayPanel
import app.player.ValueAction
import app.settings.AppAdapter
import app.settings.ClickHandler
import app.settings.LogcatTask
import app.skin.SkinBinding
import app.skin.SkinManager
import java.lang.ref.WeakReference
import sylario.lkmp.Main
import sylario.lkmp.service.LKMPAudioService
import sylario.lkmp.service.MediaPlayerAudioService
import sylario.lkmp.skinner.c.designGroup

/**
 * The step is fixed at construction, so every run of the same instance repeats the same branch.
 */
class MainStartupTask(val activity: Main, val step: Int) : Runnable {

    override fun run() {
        // Any step outside 0 to 7, negative ones included, reaches the else branch and shows a
        // toast.
        when (step) {
            0 -> {
                activity.playerContainer.viewHost.setEnabledByName("bottomPanel", true)
                activity.selectRoute(RadioScreen.RADIO_STATIONS)
            }

            1 -> {
                activity.uiLoader.setVisible(true, false)
            }

            2 -> {
                activity.playerContainer.viewHost.setEnabledByName("bottomPanel", false)
                // RingPass with step 0 is handed to the auth screen as its login callback.
                val onLogin = RingPass(activity, 0)
                val authScreen = AuthScreen(activity, onLogin)
                activity.navigationHandler.showFragment(activity.rootContent, authScreen) // FragmentPager names it showFragment
                // The auth screen is the shell its pages (the captcha page) stack in.
                activity.routeGroup = authScreen.view as ViewGroup
            }

            3 -> {
                // Steps 3 and 6 both hide the loader and differ only in the offline flag they set;
                // step 7 changes the flag without touching the loader.
                activity.setOfflineMode(true)
                activity.uiLoader.setVisible(false, false)
            }

            4 -> {
                // initApp
                if (activity.isFinishing || activity.isDestroyed) return
                
                activity.mediaRouter = ImageLoader(activity)
                // mutate() gives each cover its own drawable state, so later changes to it do not
                // reach other drawables loaded from the same skin resource.
                activity.bigAlbumCover = activity.skin.getDrawable("big_album_cover").mutate()
                activity.smallAlbumCover = activity.skin.getDrawable("main_small_album_cover").mutate()
                
                val bgDrawable = BackgroundPaintDrawable()
                // The !! throws if no skin style is loaded when this step runs.
                val bgColor = SkinManager.resolveColor("main_background", activity.skin.currentStyle!!)
                val paint = bgDrawable.paint
                paint.color = bgColor
                paint.style = Paint.Style.FILL
                activity.window.setBackgroundDrawable(bgDrawable)
                activity.window.setWindowAnimations(0)
                activity.window.setFormat(PixelFormat.OPAQUE)
                
                activity.applicationContext
                // actionController must exist before BigPlayerController receives it and before
                // the route and playlist-manager views are bound on it below.
                activity.actionController = SkinBinding(0)
                val optionWindow = OverlayPanel(activity, activity.rootContent)
                activity.optionWindow = optionWindow
                val rootView = optionWindow.anchorView.rootView
                // Reuse the option window already attached to the root view, otherwise inflate and attach a new one
                run attach@{
                    // The root is read back from the weak reference at once, so the strong local
                    // root keeps it alive for the rest of this block.
                    val rootRef = WeakReference(rootView)
                    optionWindow.rootRef = rootRef
                    val root = rootRef.get() as ViewGroup?
                    optionWindow.rootGroup = root
                    if (root != null) {
                        // Only the root's direct children are checked for the tag; a matching
                        // panel nested deeper is not found, and a new panel is inflated instead.
                        for (i in 0 until root.childCount) {
                            if (root.getChildAt(i).tag === "widget_option_window") {
                                optionWindow.panel = root.getChildAt(i) as ViewGroup
                                optionWindow.bindPanel()
                                // return@attach leaves only the run block, so step 4 carries on
                                // with the player controller.
                                return@attach
                            }
                        }
                    }
                    val context = optionWindow.context
                    // The cast fails with an exception if the option window's context is not a
                    // Main activity.
                    val panel = (context as Main).layoutInflater.inflate(2131165224, null, false) as ViewGroup
                    optionWindow.panel = panel
                    panel.tag = "widget_option_window"
                    panel.findViewById<View>(2131034239)!!.setOnClickListener(HideOnClickListener(optionWindow))
                    // The new panel starts hidden; the listener set above hides it again after it
                    // is shown.
                    panel.visibility = View.GONE
                    // Keep the panel clear of the status bar and the navigation bar
                    val resources = context.resources
                    val statusBarId = resources.getIdentifier("status_bar_height", "dimen", "android")
                    // If the system dimension is not found, the id is 0 and the top padding is 0.
                    // The bottom inset follows the same rule.
                    val statusBarHeight = if (statusBarId > 0) resources.getDimensionPixelSize(statusBarId) else 0
                    val navResources = context.resources
                    val navBarId = navResources.getIdentifier("navigation_bar_height", "dimen", "android")
                    panel.setPadding(0, statusBarHeight, 0, if (navBarId > 0) navResources.getDimensionPixelSize(navBarId) else 0)
                    // Adding at childCount puts the panel last, so with default drawing order it
                    // draws above the root's other children.
                    root!!.addView(panel, root.childCount)
                    optionWindow.bindPanel()
                }
                
                activity.playerContainer = BigPlayerController(activity.rootContent, activity.actionController, activity)
                
                // ClickHandler kind 11 reads the route from an app.common.Pair2, so the pairs are
                // Pair2 (a kotlin.Pair failed its cast on every route tap).
                val menuList = arrayListOf(
                    Pair2("route_user_liked", RadioScreen.USER_LIKED),
                    Pair2("route_user_playlists", RadioScreen.USER_PLAYLIST),
                    Pair2("route_user_menu", RadioScreen.USER_MENU),
                    Pair2("route_user_cache", RadioScreen.USER_CACHE),
                    Pair2("route_user_stream", RadioScreen.USER_STREAM),
                    Pair2("route_offline_tracks", RadioScreen.OFFLINE_TRACKS),
                    Pair2("route_radio_stations", RadioScreen.RADIO_STATIONS),
                    Pair2("route_radio_catalog", RadioScreen.RADIO_CATALOG)
                )
                
                // Clearing first stops a repeated run from adding the routes twice; designGroups
                // then follows menuList order.
                activity.designGroups.clear()
                for ((index, pair) in menuList.withIndex()) {
                    // The cast throws if bindFirstView returns null or a view of another type.
                    val view = activity.actionController.bindFirstView(pair.first as String, ClickHandler(activity, pair, 11), null)
                    activity.designGroups.add(view as designGroup)
                }
                
                // Route visibility is updated only after designGroups holds all eight route views.
                activity.updateRouteVisibility()
                // With no cache store or no progress sink, no observer is registered.
                activity.cacheStore?.progressSink?.observe(activity, ValueAction(9, activity))
                
                // With openRadio true, a guest gets RADIO_STATIONS and anyone else gets
                // RADIO_CATALOG; without the extra, USER_LIKED is always chosen.
                val defaultRoute = if (activity.intent.getBooleanExtra("openRadio", false)) {
                    if (activity.guest) RadioScreen.RADIO_STATIONS else RadioScreen.RADIO_CATALOG
                } else {
                    RadioScreen.USER_LIKED
                }
                activity.selectRoute(defaultRoute)
                
                // Assigning by key replaces any earlier listener for the same state name.
                activity.actionController.stateListeners["links.isShowBigPlayer"] = PanelHideCallback(activity, activity.rootContent)
                activity.actionController.bindFirstView("showPlaylistManager", ClickAction(2), null)

                activity.onViewsReady()
                
                // Load log status
                val enableLogging = (activity.storage.g as SharedPreferences).getBoolean("enableLogging", false)
                // The stored flag is passed on whether or not it is true, so logging can be
                // switched off as well as on.
                LkmpUtils.app.log(enableLogging)

                if (enableLogging) {
                    // The runner is created once and reused on later runs.
                    if (activity.taskRunner == null) activity.taskRunner = AppAdapter(0, activity)
                    val runner = activity.taskRunner
                    // A logcat thread starts only while AppAdapter.sLogEnabled is false.
                    if (runner != null && !AppAdapter.sLogEnabled) {
                        Thread(LogcatTask(runner, 0)).start()
                    }
                }

                if (!activity.serviceBound) {
                    // A missing value becomes the text "null". Only "media_player" selects
                    // MediaPlayerAudioService; every other value, including that text, binds
                    // LKMPAudioService.
                    val method = (activity.storage.g as SharedPreferences).getString("audio_method", "LKMP_player").toString()
                    val serviceIntent = when (method) {
                        "exo_player" -> Intent(activity.applicationContext, LKMPAudioService::class.java)
                        "media_player" -> Intent(activity.applicationContext, MediaPlayerAudioService::class.java)
                        else -> Intent(activity.applicationContext, LKMPAudioService::class.java)
                    }
                    try {
                        // If bindService throws, serviceBound stays false, so a later run of this
                        // step tries to bind again.
                        activity.serviceBound = activity.bindService(serviceIntent, activity.serviceConnection, Context.BIND_AUTO_CREATE)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
                
                // initApp is reported only after every earlier part of this step has run.
                activity.backgroundExecutor.track("initApp")
            }

            5 -> {
                activity.uiLoader.setVisible(false, false)
            }

            6 -> {
                activity.setOfflineMode(false)
                activity.uiLoader.setVisible(false, false)
            }

            7 -> {
                activity.setOfflineMode(false)
            }

            else -> {
                if (!activity.isDestroyed) {
                    activity.showToast("Не удалось сохранить порядок треков")
                }
            }
        }
    }
}
