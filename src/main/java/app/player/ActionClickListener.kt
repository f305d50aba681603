/*
 * Handles clicks on the player's controls by picking one branch from the integer `action` given at
 * construction, then acting on the owning BigPlayerController's activity, view model and view
 * host. Most branches read the current track or collection from `owner.viewModel` and stop
 * silently when it is null. Playback branches need `activity.musicService` and do nothing without
 * it. Some branches only flip flags or write values into `owner.viewHost`, while 12 and 13 build
 * whole dialogs: a draggable queue sheet and an effects panel. Any action number not matched by 0
 * to 13 falls to the shuffle branch at the end.
 */
package app.player

import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.support.v4.media.session.q_2
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.audio.AudioController
import app.collections2.ListUtils2
import app.compat.CutoutHelper
import api.ApiTask
import app.core.Callback
import app.core.PresetPanel
import app.format.HexFormatter
import app.internal.FormatFlag
import app.list.QueueAdapter
import androidx.core.view.WindowInsetsControllerCompat as InsetsController
import app.welritia.util.LkmpUtils
import app.welritia.util.WindowFlags
import app.media.hls.TrackHandler
import app.menu.MenuActionHandler
import app.album.AudioCollection
import app.album.AudioTrack2 as AudioTrack
import app.album.AudioState as PlayerViewModel
import app.playback.MediaPlaybackService
import preview.TaskAction
import app.layout2.DragHelper
import app.skin.ClickDispatcher
import app.skin.RenderHelpers
import app.skin.SkinManager
import app.skin.ViewBinder
import app.text.StringHelpers as TextChecks
import app.ui.AccessStatusTask
import app.ui.CancellableDialog
import app.ui.DismissHandler
import app.ui.HoldGestureCallback
import app.ui.HostAction
import app.ui.InsetsPadder
import app.ui.ListHolder
import app.ui.ListenerHub
import app.ui.Engine as MenuHostCallback
import app.ui.PlayerControlsListener
import app.ui.ResultFunction
import app.ui.SlidingPanelLayout
import app.ui.StemMixPanel
import app.view.InsetsCompat

/**
 * One instance serves one control, and `action` is fixed for the listener's lifetime, so a given
 * view always triggers the same branch.
 */
class ActionClickListener(
    val owner: BigPlayerController,
    val action: Int
) : View.OnClickListener {

    /**
     * The clicked view `v` is never read; the outcome depends only on `action` and on state read
     * from `owner` at click time.
     */
    override fun onClick(v: View) {
        when (action) {
            0 -> {
                val activity = owner.activity
                // Without an option window there is nowhere to show the menu, so the click is
                // dropped.
                val menuWindow = activity.optionWindow ?: return
                // The sleep-timer entry is passed along as `input` on every path below, so each
                // menu variant includes it as an extra item.
                val sleepTimerItem = MenuItem("Таймер сна").apply {
                    this.action = MenuActionHandler(menuWindow, owner, 3)
                }
                @Suppress("UNCHECKED_CAST")
                val input = ListUtils2.toArrayList(arrayOf(sleepTimerItem)) as ArrayList<MenuItem>
                val playback = activity.musicService
                val player = playback?.playSession
                // With no session, or with a session still at its initial audio, only the one-item
                // list is shown in the option window.
                if (player == null || player.isAtInitialAudio()) {
                    menuWindow.showList(input)
                    menuWindow.show(false)
                    return
                }
                val currentTrack = player.currentAudio
                // A track with a local id gets a menu built with MenuHostCallback(2), and the
                // session's playlist is passed as is, even when it is null.
                if (currentTrack.hasLocalId()) {
                    val audioMenu = AudioController(
                        activity,
                        activity.rootContent(),
                        MenuHostCallback(2)
                    )
                    audioMenu.showAudioMenu(player.currentPlaylist, currentTrack, input)
                    return
                }
                // For other tracks the menu needs a playlist, so a null playlist ends the click.
                val playlist = player.currentPlaylist ?: return
                val audioMenu = AudioController(
                    activity,
                    activity.rootContent(),
                    TapListener(owner, 0)
                )
                audioMenu.showAudioMenu(playlist, currentTrack, input)
            }

            1 -> {
                // A track with a local id goes to removeFromLibrary. Otherwise local files and
                // guest sessions stop here, and any other track goes to playWithCollection with
                // the view model's lastTrack collection, which may be null.
                val currentTrack2 = owner.viewModel.currentTrack.value as AudioTrack? ?: return
                if (currentTrack2.hasLocalId()) {
                    owner.activity.serverBridge().removeFromLibrary(currentTrack2)
                    return
                }
                if (currentTrack2.isLocalFile() || owner.activity.guest) return
                owner.activity.audioPlayer().playWithCollection(
                    currentTrack2,
                    owner.viewModel.lastTrack.value as AudioCollection?
                )
            }

            2 -> {
                // Flips the owner's flag and writes the new value into the view host under
                // "soundText", so the two stay in step.
                owner.initialized = !owner.initialized
                owner.viewHost.putValue("soundText", owner.initialized)
            }

            3 -> {
                // Next, previous and resume each need a running music service; without one the
                // click is ignored.
                val playback = owner.activity.musicService ?: return
                playback.playSession.next()
            }

            4 -> {
                val playback = owner.activity.musicService ?: return
                playback.skipToPrevious()
            }

            5 -> {
                val playback = owner.activity.musicService ?: return
                playback.playSession.resumePlayback()
            }

            6 -> {
                // Branches 6 and 7 show and hide the big player through the owner.
                owner.setBigPlayerShown(true)
            }

            7 -> {
                owner.setBigPlayerShown(false)
            }

            8 -> {
                // The view host flag is cleared only when both the current track and the lastTrack
                // collection are present.
                val currentTrack3 = owner.viewModel.currentTrack.value as AudioTrack? ?: return
                val playlist = owner.viewModel.lastTrack.value as AudioCollection? ?: return
                owner.viewHost.putValue("links.isShowBtnAddToMain", false)
            }

            9 -> {
                val track = owner.viewModel.currentTrack.value as AudioTrack? ?: return
                val source = owner.viewModel.lastTrack.value as AudioCollection? ?: return
                // The "addToCache" flag is cleared before the download check, so it is reset on
                // every path that gets past the two null checks.
                owner.viewHost.putValue("addToCache", false)
                val activity = owner.activity
                // A track that is not playable counts as not yet downloaded. If a task keyed by
                // its idKey is already active, only a toast appears. Otherwise the track is
                // enqueued with its source collection.
                if (!track.isPlayable) {
                    val downloader = activity.cacheStore ?: return
                    if (downloader.activeTasks.containsKey(track.idKey)) {
                        activity.showToast("Трек скачивается в данный момент")
                    } else {
                        downloader.enqueue(track, source, false)
                        activity.showToast("Трек скачивается")
                    }
                    return
                }
                activity.showToast("Трек уже скачан")
            }

            10 -> {
                val currentTrack4 = owner.viewModel.currentTrack.value as AudioTrack? ?: return
                // Credits are shown only for tracks without a local id, and the reply goes to
                // ModuleReplyTask(owner, 2).
                if (currentTrack4.hasLocalId()) {
                    return
                }
                val activity = owner.activity
                AudioController(
                    activity,
                    activity.rootContent(),
                    MenuHostCallback(2)
                ).showCredits(
                    currentTrack4,
                    ModuleReplyTask(owner, 2)
                )
            }

            11 -> {
                val playback = owner.activity.musicService ?: return
                val playSession = playback.playSession
                // The new value is the inverse of canSkipAhead. It is stored on the session and
                // also pushed to the service's remote controller isRepeating value when both of
                // those are non-null.
                val current = playSession.canSkipAhead
                val newValue = !current
                if (current != newValue) {
                    playSession.canSkipAhead = newValue
                    (playSession.playerHost.service as MediaPlaybackService).remoteController?.isRepeating?.setValue(newValue)
                }
            }

            12 -> {
                val activity = owner.activity
                val panel = PresetPanel(activity)
                val audioState = panel.state as PlayerViewModel
                // The queue sheet needs the panel state's current playlist, and the branch stops
                // before any inflation if there is none.
                val collection = audioState.currentPlaylist.value as AudioCollection? ?: return
                val dialog = panel.dialog as CancellableDialog
                // Feature 1 is Window.FEATURE_NO_TITLE, which must be requested before
                // setContentView further down.
                dialog.requestWindowFeature(1)
                // This call receives the same binder that the named views below are looked up
                // through, so those lookups come after it.
                val overlay = q_2.O(
                    activity.skin().fileCache,
                    "current_playlist_sheet.xml",
                    panel.sheet as SlidingPanelLayout,
                    panel.binding as ViewBinder,
                    false,
                    16
                ) as ViewGroup
                val binding = panel.binding as ViewBinder
                val recyclerView = binding.findView("currentPlaylistList") as RecyclerView
                val emptyView = binding.findView("currentPlaylistEmpty")
                val adapter = QueueAdapter(
                    activity,
                    recyclerView,
                    emptyView,
                    "playlist_audio_element_small.xml"
                )
                // Orientation 1 is vertical, not reversed; item animations are turned off for the
                // list.
                recyclerView.setLayoutManager(LinearLayoutManager(activity, 1, false))
                recyclerView.setAdapter(adapter)
                recyclerView.setItemAnimator(null)
                val holdGestureCallback = HoldGestureCallback(
                    adapter,
                    panel,
                    Callback(13)
                )
                // The drag helper is both attached to the list and stored as the adapter's
                // selectionTracker, so drags and the adapter share one helper.
                val dragHelper = DragHelper(holdGestureCallback)
                dragHelper.attachToRecyclerView(recyclerView)
                adapter.selectionTracker = dragHelper
                adapter.setQueue(collection)
                // defaultQueue is the same collection, so isMainQueue is true only when
                // currentQueue is this exact instance after setQueue, compared by identity.
                adapter.defaultQueue = collection
                adapter.isMainQueue = adapter.currentQueue === collection
                adapter.queueListener = ListenerHub(collection, adapter, panel)
                // A blank title falls back to the fixed label, and the count shows the number of
                // items in the queue.
                val title = if (TextChecks.isBlank(collection.title)) null else collection.title
                binding.setTextByName("currentPlaylistTitle", title ?: "Сейчас играет")
                val queue = collection.queue
                binding.setTextByName("currentPlaylistCount", queue.items.size.toString())
                val currentTrack = audioState.currentTrack
                val lifecycleOwner = panel.lifecycleOwner as ListHolder
                // Both observers are bound to the panel's lifecycle owner, so LiveData stops
                // delivering to them when that owner is destroyed, not the activity.
                currentTrack.observe(lifecycleOwner, CurrentTrackObserver(collection, adapter, 1))
                audioState.isShuffled.observe(lifecycleOwner, ValueAction(1, adapter))

                val handle = binding.findView("sheetHandle")
                handle.setOnClickListener(ClickDispatcher(6, panel))
                val style = activity.skin().currentStyle!!
                val background = ColorDrawable(
                    SkinManager.resolveColor("menu_block_bg", style)
                )
                val sheet = panel.sheet as SlidingPanelLayout
                sheet.setBackground(background)
                sheet.previewRows = 4.5f
                val formatFlag = FormatFlag()
                val sheetHeader = binding.findView("sheetHeader")
                val inner = ApiTask(formatFlag, panel, background, 1)
                val vp = HexFormatter(8)
                val taskAction = TaskAction(3, panel)
                (panel.sheet as SlidingPanelLayout).setup(overlay, sheetHeader, recyclerView, inner, vp, taskAction)
                dialog.setOnDismissListener(DismissHandler(1, panel))
                // A result of 0 already sits at the top, and a negative result means the track is
                // not in the queue, so only positive indexes scroll.
                val trackIndex = queue.indexOfItem(currentTrack.value as AudioTrack?)
                // Scroll so the playing track is at the top of the list
                if (trackIndex > 0) {
                    val layoutManager = recyclerView.getLayoutManager() as LinearLayoutManager
                    layoutManager.scrollToPositionWithOffset(trackIndex, 0)
                }
                dialog.setContentView(sheet)
                val window = dialog.window!!
                // The window gets a transparent background, a light dim and full width and height
                // (-1 is MATCH_PARENT), so the sheet draws its own background.
                window.setBackgroundDrawable(ColorDrawable(0))
                window.setDimAmount(0.18f)
                window.setLayout(-1, -1)
                LkmpUtils.setImmersiveMode(window)
                // Edge-to-edge and status bar contrast changes apply only from API 29, and
                // short-edge cutout mode only from API 28; older devices keep their defaults.
                if (Build.VERSION.SDK_INT >= 29) {
                    WindowFlags.applyEdgeToEdge(window)
                    RenderHelpers.disableStatusBarContrast(window)
                }
                if (Build.VERSION.SDK_INT >= 28) {
                    CutoutHelper.setShortEdges(window)
                }
                val anchorController = TrackHandler(sheet)
                // One controller per API band, chosen from the newest band the device supports
                // (androidx picks the band inside WindowInsetsControllerCompat).
                val insetsController: InsetsController = InsetsController(window, sheet)
                val activityWindow = activity.getWindow()
                val anchorControllerTwo = TrackHandler(activity.getWindow().getDecorView())
                // This second controller wraps the activity's decor view and is only read here, to
                // get the activity's current light-bar flags.
                val insetsControllerTwo: InsetsController = InsetsController(activityWindow, activity.getWindow().getDecorView())
                // Copy the activity's system bar appearance onto the sheet's window
                insetsController.isAppearanceLightStatusBars = insetsControllerTwo.isAppearanceLightStatusBars
                insetsController.isAppearanceLightNavigationBars = insetsControllerTwo.isAppearanceLightNavigationBars
                val callback = Callback(14)
                InsetsCompat.setInsetsListener(sheet, callback)
                // The dialog is shown only after its content, window flags and listeners are all
                // in place.
                dialog.show()
            }

            13 -> {
                val currentTrack5 = owner.viewModel.currentTrack.value as AudioTrack? ?: return
                // The copy gets the playing track's idKey set explicitly, so the effects panel
                // works on a separate object tied to the same key.
                val effectsTrack = currentTrack5.copy()
                effectsTrack.idKey = currentTrack5.idKey
                val activity = owner.activity
                val panel = StemMixPanel(activity, effectsTrack)
                val dialog = panel.dialog
                dialog.requestWindowFeature(1)
                val skinManager = activity.skin()
                val dialogView = q_2.O(
                    skinManager.fileCache,
                    "audio_fx_dialog.xml",
                    null,
                    panel.viewBinder,
                    false,
                    16
                )
                val viewBinder = panel.viewBinder
                val hostContainer = viewBinder.findView("soundPresetsHost") as ViewGroup
                panel.presetPanel = PresetPanel(
                    activity,
                    hostContainer,
                    ResultFunction(panel, 0),
                    HostAction(panel, 7)
                )
                viewBinder.bindFirstView("effectsTab", PlayerControlsListener(panel, 5), null)
                viewBinder.bindFirstView("vocalsTab", PlayerControlsListener(panel, 6), null)
                // The vocals tab is enabled only for non-guest sessions and tracks that are not
                // local files.
                viewBinder.setEnabledByName(
                    "vocalsTab",
                    !activity.guest && !effectsTrack.isLocalFile()
                )
                viewBinder.bindFirstView("close", PlayerControlsListener(panel, 7), null)
                viewBinder.bindFirstView("configureEffects", PlayerControlsListener(panel, 8), null)
                dialog.setContentView(dialogView)
                val window = dialog.window!!
                window.setBackgroundDrawable(ColorDrawable(0))
                // Gravity 80 is Gravity.BOTTOM; status and navigation bars are made transparent.
                window.setGravity(80)
                window.setStatusBarColor(0)
                window.setNavigationBarColor(0)
                if (Build.VERSION.SDK_INT >= 29) {
                    WindowFlags.applyEdgeToEdge(window)
                    RenderHelpers.disableStatusBarContrast(window)
                }
                LkmpUtils.setImmersiveMode(window)
                // The bottom padding from the layout is read before the listener is attached, so
                // InsetsPadder gets the base value rather than one that already includes an inset.
                val defaultBottom = dialogView.getPaddingBottom()
                val insetListener = InsetsPadder(dialogView, defaultBottom, 0)
                InsetsCompat.setInsetsListener(dialogView, insetListener)
                dialog.setOnDismissListener(DismissHandler(0, panel))
                dialog.show()
                // The size is set after show(), with full width and wrapped height (-2 is
                // WRAP_CONTENT).
                window.setLayout(-1, -2)
                panel.updateState(false)
                // updateState(false) runs first on the calling thread, and the AccessStatusTask is
                // then submitted to the background executor under the "initService" key.
                activity.backgroundExecutor.submit("initService", AccessStatusTask(panel, 1))
            }

            else -> {
                val viewModel = owner.viewModel
                // The fallback branch toggles shuffle on the view model's current playlist and
                // skips collections marked downloaded. setPlaying receives the view model's
                // trackIndex together with the inverse of the queue's current shuffled flag.
                val panel = viewModel.currentPlaylist.value as AudioCollection? ?: return
                if (panel.isDownloaded) {
                    return
                }
                val shouldShuffle = !panel.queue.shuffled
                val positionMs = viewModel.trackIndex
                panel.setPlaying(positionMs, shouldShuffle)
            }
        }
    }
}
