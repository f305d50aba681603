/*
 * Handles clicks on the stem-mix panel, choosing the action by the kind number fixed when the
 * listener is built. Kinds 0 and 1 switch the panel between file mode and live mode. Kind 2 starts
 * separation: it loads the module, starts live processing on the playing track, or runs the
 * panel's stemmer. Kind 3 applies the mix to the player. Kinds 4 to 7 reset, switch tabs or
 * dismiss, and any other kind opens the effects page over the big cover. Every branch works on the
 * owner panel's state; kinds 0 to 2 always end with refresh, and kind 3 refreshes unless file mode
 * finds no stems or no player.
 */
package app.ui

import android.util.Log
import android.view.View
import app.callbacks.SwitchCallback
import app.player.SlideWindow
import app.modules.AudioPlayer
import app.modules.EngineCallback
import app.modules.ErrorHandler
import app.modules.LiveStemProcessor
import app.modules.MixProgressHandler
import app.modules.ModuleManager
import app.modules.ModuleTask
import app.modules.PlayerAdapter
import app.player.MixCallback
import app.player.MixEngine
import app.stems.StemTask
import app.stems.duplicate
import app.stems.engine
import app.stems.hasMix
import app.stems.path
import app.stems.setVocals
import kotlin.jvm.internal.Ref
import sylario.lkmp.skinner.c.MSlider

/** The module-load error callback, the effects page over the big cover and its close handler,
 *  under the names this listener uses. */
typealias ModuleCallback = ResultFunction
typealias SlideWindowCreator = EffectsPanel
typealias CloseEndHandler = DismissTask

/**
 * kind selects the branch in onClick; any kind outside 0 to 7, negative ones included, falls into
 * the effects-page branch.
 */
class PlayerControlsListener(val owner: StemMixPanel, val kind: Int) : View.OnClickListener {
    override fun onClick(view: View) {
        when (kind) {
            0 -> {
                owner.liveMode = false
                // Clearing message before refresh drops any waiting hint left by an earlier click.
                owner.message = ""
                owner.refresh()
            }
            1 -> {
                owner.liveMode = true
                owner.message = ""
                owner.refresh()
            }
            2 -> {
                val panel = owner
                panel.message = ""
                // Without a module, a load task (ModuleTask kind 2) is launched only when the
                // manager is idle; if it is already running, the click just clears message and
                // refreshes.
                if (!panel.hasModule()) {
                    if (!panel.modules().running) {
                        val manager = panel.modules()
                        val callback = ModuleCallback(panel, 1)
                        manager.launch(ModuleTask(manager, 2), callback)
                    }
                } else if (panel.liveMode) {
                    val player = panel.main.player
                    // The check label lets every failed condition, including a busy manager or an
                    // active processor, fall through to the waiting message below; only a
                    // successful start returns early.
                    run check@{
                        if (player != null) {
                            val track = panel.track
                            val account = panel.account()
                            // The slider progress is divided by 100 to give the vocal level, e.g.
                            // 75 gives 0.75.
                            val vocals = (panel.binding.findView("vocals") as MSlider).mCurrentProgress / 100.0f
                            // Live processing needs the player alive, prepared and playing this
                            // panel's track; otherwise the click ends in the waiting message.
                            if (!player.released && player.prepared && player.state().currentTrack.value() == track.id) {
                                val position = player.state().position
                                val processor = LiveStemProcessor.of(player)
                                val callback = MixCallback(player, position, vocals)
                                val manager = ModuleManager.from(processor.context)
                                if (!processor.active) {
                                    // running is checked and set under the manager's lock, so two
                                    // clicks cannot both start a job.
                                    synchronized(manager) {
                                        // another processing job is already running
                                        if (manager.running) return@check
                                        manager.running = true
                                        manager.setStatus("Подготовка обработки во время воспроизведения…")
                                    }
                                    processor.active = true
                                    processor.trackId = track.id
                                    processor.status = "Подготовка трека…"
                                    // The task works on a duplicate whose path is set from the
                                    // panel's track.
                                    val copy = track.duplicate()
                                    copy.path = track.path
                                    processor.executor.execute(StemTask(processor, manager, account, copy, callback, 2))
                                    panel.refresh()
                                    return
                                }
                            }
                        }
                    }
                    panel.message = "Дождитесь загрузки трека и завершения текущей обработки"
                } else {
                    panel.stemmer().start(panel.account(), panel.track)
                }
                panel.refresh()
            }
            3 -> {
                val panel = owner
                // Live mode restarts playback only when the mixer has no mix for this track while
                // its current entry matches the track and is ready; the output's snapshot is
                // stored in savedPosition before the output is closed.
                if (panel.liveMode) {
                    val player = panel.main.player
                    if (player != null) {
                        val track = panel.track
                        val id = track.id
                        val mixer = player.mixer
                        if (!mixer.hasMix(id)) {
                            val trackId = track.id
                            val current = mixer.current()
                            if (current != null && current.trackId == trackId && current.ready) {
                                val output = player.output
                                player.savedPosition = output.snapshot()
                                output.close()
                                player.restart()
                            }
                        }
                    }
                    panel.refresh()
                } else {
                    val stems = panel.stems
                    if (stems != null) {
                        val player = panel.main.player
                        if (player != null) {
                            val track = panel.track
                            // mixEnabled is true when the track is not the player's current one;
                            // for the current track it is true only if the mixer's current entry
                            // has this track id and is ready.
                            val mixEnabled = if (player.isCurrent(track)) {
                                val id = panel.track.id
                                val mixer = player.mixer
                                val current = mixer.current()
                                current != null && current.trackId == id && current.ready
                            } else {
                                true
                            }
                            // Leaving ready (player not on this track, stems for another track,
                            // player not prepared, or prepare failed) falls to the waiting
                            // message. Leaving waiting after the mix is applied skips that
                            // message. Both paths then refresh.
                            run waiting@{
                                run ready@{
                                    if (!player.released && player.state().currentTrack.value() == track.id && stems.trackId == track.id) {
                                        val mixer = player.mixer
                                        val prepared = player.prepared
                                        player.state()
                                        run mix@{
                                            // The block runs when mixing is enabled or no mix
                                            // exists yet for the stems' track; otherwise an
                                            // existing mix is left as it is.
                                            if (mixEnabled || !mixer.hasMix(stems.trackId)) {
                                                var current = mixer.current()
                                                if (current != null) {
                                                    // An entry from a different stem set is dropped, so
                                                    // a new player is built for these stems; a matching
                                                    // entry only has its enabled flag set.
                                                    if (current.stemId != stems.stemId) {
                                                        current = null
                                                    }
                                                    if (current != null) {
                                                        current.player.enabled = mixEnabled
                                                        return@mix
                                                    }
                                                }
                                                // With mixing disabled and no matching entry,
                                                // nothing is built.
                                                if (mixEnabled) {
                                                    if (!prepared) return@ready
                                                    val position = (mixer.engine as MixEngine).positionMs()
                                                    // The three handlers are created before the adapter
                                                    // exists, so they share mixRef and reach the adapter
                                                    // once element is set below.
                                                    val mixRef = Ref.ObjectRef<PlayerAdapter>()
                                                    val progress = MixProgressHandler(mixer, mixRef, 0)
                                                    val error = ErrorHandler(mixer, mixRef, 0)
                                                    val end = EngineCallback(mixer, mixRef, 0)
                                                    val files = SwitchCallback(8, stems)
                                                    val engine = Engine(2)
                                                    // The stem player starts from the engine's current
                                                    // position in milliseconds.
                                                    val audioPlayer = AudioPlayer(stems.files, files, position, progress, error, engine, false, end)
                                                    val mix = PlayerAdapter(stems.trackId, stems.stemId, false, audioPlayer)
                                                    mixRef.element = mix
                                                    try {
                                                        (mixer.engine as MixEngine).prepare(mix)
                                                    } catch (e: Exception) {
                                                        Log.w("StemMix", "Cannot prepare mix", e)
                                                        return@ready
                                                    }
                                                }
                                            }
                                        }
                                        // Only an enabled mix unpauses the player; refreshMix and
                                        // the vocal level are applied in both cases.
                                        if (mixEnabled) {
                                            player.mixPaused = false
                                        }
                                        player.refreshMix()
                                        val currentTrack = panel.track
                                        val vocals = (panel.binding.findView("vocals") as MSlider).mCurrentProgress / 100.0f
                                        player.mixer.setVocals(currentTrack.id, vocals)
                                        return@waiting
                                    }
                                }
                                panel.message = "Дождитесь загрузки этого трека в плеере"
                            }
                            panel.refresh()
                        }
                    }
                }
            }
            4 -> owner.resetMix()
            5 -> owner.selectTab(false)
            6 -> owner.selectTab(true)
            7 -> owner.dialog.dismiss()
            else -> {
                val panel = owner
                val main = panel.main
                // Without a big cover container, the click does nothing and the dialog stays open.
                val group = main.getBigAlbumCover()
                if (group != null) {
                    panel.dialog.dismiss()
                    main.bottomBar().setVisible(false)
                    val page: SlideWindow = SlideWindowCreator(group, null)
                    // The close handler gets the panel and the cover group and is subscribed
                    // before show, so it receives this page's closeEnd event.
                    val handler = CloseEndHandler(panel, group, 0)
                    page.eventBus.subscribe("closeEnd", handler)
                    page.show()
                }
            }
        }
    }
}
