/*
 * Runs one of many unrelated UI, playback, network and animation jobs as a Runnable: the integer
 * kind fixed at construction picks the branch of run, and that branch casts target to the one type
 * it works on. Most branches are short calls meant to be posted to a handler or view. Kind 23 is a
 * blocking audio output loop that asks the handler thread for a start position, mixes two PCM
 * streams into an AudioTrack and reacts to seeks, pauses and release through player fields guarded
 * by the player's lock. Private extensions at the end map AudioPlayer, RingBufferSource and
 * StreamScreen fields to the names the loop and the rebinding read.
 */
package app.worker

import android.animation.ValueAnimator
import android.app.Dialog
import android.content.Intent
import android.media.AudioAttributes
import android.media.AudioFormat
import android.media.AudioTrack
import android.net.Uri
import android.os.Build
import android.os.SystemClock
import android.view.Choreographer
import android.view.LayoutInflater
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.PopupWindow
import android.widget.Toast
import androidx.core.content.FileProvider
import androidx.dynamicanimation.animation.DynamicAnimation
import app.animation.AnimationHandler
import app.auth.AuthResponse
import app.auth.AuthResultType
import app.auth2.AuthResultHandler
import app.auth2.RenderStateCallback
import app.auth2.StreamScreen
import app.auth2.UserMenuScreen
import app.codec.CodecAdapterFactory
import app.collections2.ArraysUtils
import app.core.ArtistState
import app.dialogs.CookieJarRegistry
import app.donation.DonationPrompt
import app.donation.ShowViewCallback
import app.welritia.util.LkmpUtils
import app.list.SearchFilter
import app.player.DeferredTask
import app.modules.AudioPlayer
import app.modules.AudioSource
import app.modules.ModuleManager
import app.modules.PlaybackErrorTask
import app.modules.RingBufferSource
import app.modules.StartPositionRequest
import app.modules.StemManager
import app.player.BasePage
import app.player.BasePopup
import app.screen.ScreenController
import app.screen.UpdateReason
import app.skin.BackgroundSurfaceView
import app.skin.CallDispatcher
import app.sound.SoundTextPanel
import app.ui.DownloadStatusWidget
import app.ui.EffectsPanel
import app.ui.Option
import app.ui.PageController
import app.ui.PlaylistEditPage
import app.ui.SearchController
import app.ui.SingleTrackPage
import app.ui.TrackPlaylistPage
import preview.PreviewSurfaceView
import sylario.lkmp.Main
import sylario.lkmp.activity.UpdateActivity
import sylario.lkmp.skinner.BackDropView
import sylario.lkmp.skinner.MiniTrackSwipe
import sylario.lkmp.skinner.NavVoid
import sylario.lkmp.space.http.PostParams
import java.io.File
import java.net.HttpURLConnection
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicReference
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min

/**
 * Kind and target must match: each branch casts target to one type, so a mismatched pair fails
 * with ClassCastException when run is called, not at construction.
 */
open class TaskRunner(val kind: Int, val target: Any) : Runnable {

    /**
     * Builds the track, negotiates a start position, then writes blocks of at most 1024 frames
     * until the player is released; any exception becomes a PlaybackErrorTask on the handler, and
     * the finally block always clears the decoder, releases the effect and track, and wakes
     * waiters on the lock.
     */
    private fun streamAudio() {
        val player = target as AudioPlayer
        try {
            // A non-positive result means the platform rejected this configuration; require then
            // throws IllegalArgumentException, which ends in the catch below.
            val minBufferSize = AudioTrack.getMinBufferSize(44100, 12, 2)
            require(minBufferSize > 0)
            // The buffer is never smaller than 4096 bytes: a minimum of 3528 becomes 4096, while a
            // minimum of 8192 is kept.
            val track = AudioTrack(
                AudioAttributes.Builder().setUsage(1).setContentType(0).build(),
                AudioFormat.Builder().setSampleRate(44100).setChannelMask(12).setEncoding(2).build(),
                max(minBufferSize, 4096),
                1,
                0
            )
            // Stored on the player before the state check, so the finally block releases the track
            // even when that check fails.
            player.audioTrack = track
            check(track.state == 1)
            val lowVolume = player.lowVolume
            // The low-volume flag halves the output level instead of silencing it.
            player.audioTrack?.setVolume(if (lowVolume) 0.5f else 1.0f)
            player.applyEffects(player.effectConfig, ArraysUtils.toList(player.bandLevels))
            // Exposed through player.decoder while the loop runs and cleared in finally; the use
            // block below closes it on every exit, including return@use.
            val source = RingBufferSource(player.sourceProvider.get() as AudioSource)
            player.decoder = source
            source.use {
                source.seekTo(player.basePosition)
                // Ask the main thread for the start position until the source has data for it
                while (!player.released) {
                    // How much this fill added; zero or less together with no start position means
                    // the source is exhausted.
                    val buffered = source.prefetch()
                    val latch = CountDownLatch(1)
                    val reference = AtomicReference<Long>()
                    // The request gets the buffered range and answers through reference and latch;
                    // this thread learns the result only from reference.
                    player.handler.post(
                        StartPositionRequest(player, reference, source.rangeStart, source.rangeEnd, latch)
                    )
                    // Waits in 100 ms slices so a release is noticed even if the handler never
                    // runs the request; this blocks, so it must not run on the handler's own
                    // thread.
                    while (!player.released && !latch.await(100L, TimeUnit.MILLISECONDS)) {
                    }
                    if (player.released) {
                        return@use
                    }
                    // A non-null answer is stored as the pending seek, which the first pass of the
                    // output loop applies, flushing the track and repositioning the source.
                    val position = reference.get()
                    if (position != null) {
                        player.pendingSeek = position
                    }
                    if (reference.get() != null) {
                        break
                    }
                    // No answer and no new data: the source ran dry before a start position was
                    // agreed, and the exception is reported through the catch.
                    if (buffered <= 0) {
                        throw IllegalStateException("\u0422\u0440\u0435\u043a \u0437\u0430\u0432\u0435\u0440\u0448\u0438\u043b\u0441\u044f \u0434\u043e \u043f\u0435\u0440\u0435\u043a\u043b\u044e\u0447\u0435\u043d\u0438\u044f")
                    }
                }
                // Each byte array takes 1024 frames of one stream (two 16-bit channels, 4 bytes
                // per frame); samples holds the 2048 mixed shorts of one block.
                val primary = ByteArray(4096)
                val secondary = ByteArray(4096)
                val samples = ShortArray(2048)
                // An endless player gets Long.MAX_VALUE, so position never reaches end until a
                // short read trims endPosition.
                var end = if (player.endless) Long.MAX_VALUE else player.endPosition
                // mix and gain hold the values reached at the end of the previous block and start
                // each ramp; gain starts at 0, so the first audible block fades in.
                var mix = player.mixLevel
                var position = 0L
                var gain = 0.0f
                var started = false
                var endNotified = false
                while (!player.released) {
                    // Take-and-clear under the lock, so a seek set by another thread is applied
                    // exactly once.
                    val seek = synchronized(player.lock) {
                        val pending = player.pendingSeek
                        if (pending != null) {
                            player.pendingSeek = null
                        }
                        pending
                    }
                    // Pause and flush drop audio queued for the old position; started is cleared
                    // so play is called again, and endNotified is reset so the end event can fire
                    // once more.
                    if (seek != null) {
                        track.pause()
                        track.flush()
                        // basePosition is the frame where the track's head counter restarts after
                        // the flush, used by the end check below.
                        player.basePosition = seek
                        position = seek
                        end = if (player.endless) Long.MAX_VALUE else player.endPosition
                        source.seekTo(seek)
                        started = false
                        endNotified = false
                    }
                    // While paused the track is paused once, then the thread waits at most 100 ms
                    // per pass unless release, play or a seek is already pending.
                    if (!player.playing) {
                        if (started) {
                            track.pause()
                            started = false
                        }
                        synchronized(player.lock) {
                            if (!player.released && !player.playing && player.pendingSeek == null) {
                                (player.lock as java.lang.Object).wait(100L)
                            }
                        }
                    } else {
                        if (!started) {
                            track.play()
                            started = true
                        }
                        // position counts frames handed to the track, so it reaches end before the
                        // listener has heard them.
                        if (position >= end) {
                            // The head position is read as unsigned 32-bit; the event fires only
                            // once played frames reach end, e.g. base 1000 plus head 4000 against
                            // end 5000, and at most once per seek.
                            if (!endNotified &&
                                player.basePosition + (track.playbackHeadPosition.toLong() and 0xffffffffL) >= end
                            ) {
                                val generation = player.generation
                                // The event carries the generation read just before posting.
                                player.handler.post(PlayerEventTask(generation, 3, player))
                                endNotified = true
                            }
                            // A short 10 ms wait keeps polling the head position until the end
                            // event has been posted or a seek arrives.
                            synchronized(player.lock) {
                                if (!player.released && player.pendingSeek == null) {
                                    (player.lock as java.lang.Object).wait(10L)
                                }
                            }
                        } else {
                            // The block is capped by frames left: with end 10300 and position
                            // 10000, 300 frames are read.
                            val frames = min(1024L, end - position).toInt()
                            // Generation is captured before the read; if a seek changes it
                            // meanwhile, the block is dropped unwritten.
                            val generation = player.generation
                            val read = source.readFrames(primary, secondary, frames)
                            if (!player.released && generation == player.generation) {
                                // A short read marks the end of the source: at position 50000,
                                // asking 1024 and getting 600 sets endPosition and end to 50600.
                                if (read < frames) {
                                    player.endPosition = position + read
                                    end = player.endPosition
                                }
                                if (read != 0) {
                                    val byteCount = read * 4
                                    val order = ByteOrder.LITTLE_ENDIAN
                                    val primaryBuffer = ByteBuffer.wrap(primary, 0, byteCount).order(order)
                                    val secondaryBuffer = ByteBuffer.wrap(secondary, 0, byteCount).order(order)
                                    // Targets are read once per block; the loop below ramps from
                                    // the previous block's values to them.
                                    val targetMix = player.mixLevel.coerceIn(0.0f, 1.0f)
                                    val targetGain = if (player.audible) 1.0f else 0.0f
                                    // Crossfade the two streams and ramp the gain across the block
                                    for (frame in 0 until read) {
                                        // progress runs from 1/read up to 1, so the last frame
                                        // lands exactly on the target; with read 4 it is 0.25,
                                        // 0.5, 0.75, 1.0.
                                        val progress = (frame + 1.0f) / read
                                        val frameGain = (targetGain - gain) * progress + gain
                                        val frameMix = (targetMix - mix) * progress + mix
                                        for (channel in 0 until 2) {
                                            val first = primaryBuffer.short
                                            val second = secondaryBuffer.short
                                            val dry = first.toFloat()
                                            // Blend second + frameMix·(first − second), then move
                                            // from first by frameGain: first 1000, second 200, mix
                                            // 0.5, gain 1 gives 600; gain 0 keeps 1000; the result
                                            // is clamped to the 16-bit range.
                                            samples[frame * 2 + channel] =
                                                ((((first - second) * frameMix + second - dry) * frameGain + dry).toInt()
                                                    .coerceIn(-32768, 32767)).toShort()
                                        }
                                    }
                                    // A generation change during the write abandons the rest of
                                    // the block.
                                    val writeGeneration = player.generation
                                    var offset = 0
                                    while (true) {
                                        // total counts shorts, two per frame.
                                        val total = read * 2
                                        if (offset >= total || player.released || writeGeneration != player.generation) {
                                            break
                                        }
                                        // A pause during the write pauses the track, waits, then
                                        // retries from the same offset, so no samples of the block
                                        // are skipped.
                                        if (!player.playing) {
                                            track.pause()
                                            synchronized(player.lock) {
                                                if (!player.released && !player.playing &&
                                                    writeGeneration == player.generation
                                                ) {
                                                    (player.lock as java.lang.Object).wait(100L)
                                                }
                                            }
                                            started = false
                                            continue
                                        }
                                        if (!started) {
                                            track.play()
                                            started = true
                                        }
                                        // The returned count of shorts advances offset; a negative
                                        // value fails the check below and is reported through the
                                        // catch.
                                        val written = AudioWriter.write(track, samples, offset, total - offset)
                                        check(written >= 0) {
                                            "\u041e\u0448\u0438\u0431\u043a\u0430 \u0432\u044b\u0432\u043e\u0434\u0430 \u0437\u0432\u0443\u043a\u0430: " + written
                                        }
                                        offset += written
                                        // Nothing accepted: waits up to 5 ms on the lock instead
                                        // of spinning before retrying.
                                        if (written == 0) {
                                            synchronized(player.lock) {
                                                if (!player.released) {
                                                    (player.lock as java.lang.Object).wait(5L)
                                                }
                                            }
                                        }
                                    }
                                    // The new targets become the start values of the next block's
                                    // ramp.
                                    position += read.toLong()
                                    gain = targetGain
                                    mix = targetMix
                                }
                            }
                        }
                    }
                }
            }
        } catch (e: Exception) {
            // Errors are passed to the handler with code 0 rather than thrown from this thread.
            player.handler.post(PlaybackErrorTask(player, e, 0))
        } finally {
            player.decoder = null
            try {
                player.audioEffect?.release()
                player.audioEffect = null
                player.audioTrack?.release()
                player.audioTrack = null
            } finally {
                player.closedSignal.signal()
            }
        }
    }

    /**
     * Kinds not matched below, including negative ones, take the else branch with a UserMenuScreen
     * target.
     */
    override fun run() {
        when (kind) {
            0 -> (target as DeferredTask).run()
            1 -> (target as BackDropView).refreshBlur()
            2 -> BackgroundSurfaceView.stopAnimation(target as BackgroundSurfaceView)
            3 -> MiniTrackSwipe.showHint(target as MiniTrackSwipe)
            4 -> (target as NavVoid).requestLayout()
            5 -> {
                val controller = target as ScreenController
                // Re-applies the controller's current state, then tells its listener.
                controller.update(controller.currentState(), 1028, UpdateReason(3))
                controller.listener.onUpdated()
            }

            6 -> {
                val surface = target as PreviewSurfaceView
                // flingPending makes removal and release happen once even if this task runs twice.
                if (!surface.flingPending) {
                    surface.flingPending = true
                    (surface.parent as? ViewGroup)?.removeView(surface)
                    surface.actions.release()
                }
            }

            7 -> {
                val popup = target as BasePopup
                // The inflated view fills the popup window; the content made by createContent goes
                // into a container inside it.
                val view = LayoutInflater.from(popup.context).inflate(2131165221, null, false)
                popup.popupWindow = PopupWindow(view, -1, -1, true)
                val inflater = LayoutInflater.from(popup.context)
                val anchor = popup.anchor
                val content = popup.createContent(inflater, anchor)
                view.findViewById<ViewGroup>(2131034176)!!.addView(content)
                // Starts transparent and fades in over 250 ms after the window is shown.
                view.alpha = 0.0f
                popup.popupWindow?.showAtLocation(anchor, 17, 0, 0)
                // Called after showAtLocation, so the content is already attached when the popup
                // sees it.
                popup.onContentShown(content)
                view.animate().alpha(1.0f)
                view.animate().setDuration(250L)
                view.animate().start()
            }

            8 -> {
                val factory = target as CodecAdapterFactory
                // Each run decrements pendingCount under the lock: reaching 0 completes the
                // factory, going below 0 fails it, and a closed factory is left untouched.
                synchronized(factory.lock) {
                    if (!factory.closed) {
                        factory.pendingCount -= 1L
                        val remaining = factory.pendingCount
                        if (remaining <= 0L) {
                            if (remaining < 0L) {
                                factory.fail(IllegalStateException())
                            } else {
                                factory.complete()
                            }
                        }
                    }
                }
            }

            9 -> {
                val registry = target as CookieJarRegistry
                // The keyboard is requested only while the dialog is showing and the selected
                // option has no preset amount.
                if ((registry.dialog as Dialog).isShowing &&
                    ((registry.options as List<*>)[registry.selectedIndex] as Option).amount == null
                ) {
                    val manager = (registry.host as Main).getSystemService("input_method") as InputMethodManager
                    manager.showSoftInput(registry.amountInput as EditText, InputMethodManager.SHOW_IMPLICIT)
                }
            }

            10 -> (target as SearchController).adapter.setFilterType(SearchFilter.ALL)
            11 -> {
                val page = target as PageController
                // Destroyed pages are skipped so a late post does not touch released views.
                if (!page.destroyed) {
                    page.updateTrackListDisplay()
                }
            }

            12 -> {
                val panel = target as EffectsPanel
                if (!panel.isClosing) {
                    val service = panel.main.musicService
                    if (service != null) {
                        // A pending refresh pushes the panel's settings to the service; otherwise
                        // the panel reloads them from the service.
                        if (panel.pendingRefresh) {
                            service.setEffectSettings(panel.effectState, true)
                        } else {
                            panel.effectState = service.effectSettings
                        }
                        // Only when no preset is selected is a matching one looked up; built-in
                        // matches leave presetKey null.
                        if (panel.presetKey == null) {
                            val preset = panel.presetStore.repository.find(panel.effectState)
                            panel.presetKey = preset?.takeUnless { it.builtIn }?.id
                        }
                        panel.refreshControls()
                    }
                }
            }

            13 -> (target as DownloadStatusWidget).applyStateToViews()
            14 -> {
                val page: BasePage = target as PlaylistEditPage
                // Restores the page UI before reporting the save failure in a short toast.
                page.showUi(false, false)
                Toast.makeText(
                    page.context,
                    "\u041e\u0448\u0438\u0431\u043a\u0430 \u0441\u043e\u0445\u0440\u0430\u043d\u0435\u043d\u0438\u044f",
                    Toast.LENGTH_SHORT
                ).show()
            }

            15 -> {
                val page = target as PageController
                if (!page.destroyed) {
                    page.hideAllLists()
                }
            }

            16 -> LkmpUtils.refreshActionBar((target as PageController).actionBarView())
            17 -> {
                val page = target as TrackPlaylistPage
                page.showUi(false, false)
                // Also cancels any search still pending in the radio search controller, if one
                // exists.
                page.radioSearchController?.cancelPendingSearch()
            }

            18 -> (target as SingleTrackPage).singleTrackCallbacks.setActive(true)
            19 -> {
                // Opens the APK in the cache directory for installation, then finishes the
                // activity in both branches.
                val activity = target as UpdateActivity
                val cacheDir = activity.cacheDir
                val sdkInt = Build.VERSION.SDK_INT
                println("SDK_INT:$sdkInt")
                // From SDK 24 the file is shared through a FileProvider content URI under the
                // packageName + ".provider" authority; older versions get a plain file URI.
                if (sdkInt >= 24) {
                    val uri = FileProvider.getUriForFile(activity, activity.packageName + ".provider", File(cacheDir, "apk_install.apk"))
                    val intent = Intent("android.intent.action.VIEW")
                        .setDataAndType(uri, "application/vnd.android.package-archive")
                    intent.putExtra("android.intent.extra.NOT_UNKNOWN_SOURCE", true)
                    intent.addFlags(1)
                    activity.startActivity(intent)
                } else {
                    val intent = Intent("android.intent.action.VIEW")
                    intent.setDataAndType(
                        Uri.fromFile(File(cacheDir, "apk_install.apk")),
                        "application/vnd.android.package-archive"
                    )
                    intent.putExtra("android.intent.extra.NOT_UNKNOWN_SOURCE", true)
                    intent.setFlags(268468224)
                    intent.addFlags(1)
                    activity.startActivity(intent)
                }
                activity.finish()
            }

            20 -> (target as ArtistState).recomputePrimarySession()
            21 -> {
                // The module pages and the stem panel add Runnables (StemMixPanel.trackListener).
                for (listener in (target as ModuleManager).listeners) {
                    (listener as Runnable).run()
                }
            }

            22 -> {
                for (listener in (target as StemManager).listeners) {
                    (listener as Runnable).run()
                }
            }

            23 -> streamAudio()
            24 -> (target as HttpURLConnection).disconnect()
            25 -> {
                val dispatcher = target as CallDispatcher
                // The view found by name must exist and be a ViewGroup, or the cast throws.
                val view = (dispatcher.executor as Main).actionController.findViewByName("soundTextLay")
                val group = view as ViewGroup
                dispatcher.soundPanel = SoundTextPanel(group)
            }

            26 -> {
                // Reports a failed password-type result with an empty message and no extra data.
                val resultType = AuthResultType.PASSWORD
                val response = AuthResponse(false, "", resultType, null)
                (target as AuthResultHandler).onResult(response)
            }

            27 -> {
                // One frame of the in-tree AnimationHandler copy (its pulseRunnable). The library
                // keeps the spring step private, so each animation steps through its own public
                // DynamicAnimation.doAnimationFrame, which applies the value, the pending final
                // position and the thresholds, and ends the animation when it settles.
                val handler = target as AnimationHandler
                // One frame time is shared by every animation stepped in this pulse.
                val frameTime = SystemClock.uptimeMillis()
                val callbacks = handler.callbacks
                var index = 0
                while (index < callbacks.size) {
                    val animation = callbacks[index] as DynamicAnimation<*>?
                    if (animation != null && animation.doAnimationFrame(frameTime)) {
                        // Finished animations leave null slots, removed below.
                        callbacks[index] = null
                    }
                    index++
                }
                // Removal runs back to front so indices still to be checked do not shift.
                for (position in callbacks.size - 1 downTo 0) {
                    if (callbacks[position] == null) {
                        callbacks.removeAt(position)
                    }
                }
                // A new frame is requested only while animations remain, so pulsing stops after
                // the last one settles.
                handler.running = callbacks.size > 0
                if (handler.running) {
                    Choreographer.getInstance().postFrameCallback { handler.pulseRunnable.run() }
                }
            }

            28 -> {
                val screen = target as StreamScreen
                if (screen.active) {
                    val main = screen.main
                    if (!main.isDestroyed) {
                        val service = main.musicService
                        if (service != null) {
                            val previous = screen.boundService
                            // The screen is rebound only when the service instance changes, and is
                            // first removed from the previous one so it never observes two mixes.
                            if (previous !== service) {
                                if (previous != null) {
                                    previous.streamMix.state?.removeObserver(screen)
                                }
                                screen.boundService = service
                                service.streamMix.state.observe(screen, RenderStateCallback(screen))
                            }
                            // The repeat status is refreshed on every run with a live service,
                            // rebound or not.
                            service.refreshRepeatStatus()
                        }
                    }
                }
            }

            else -> {
                val screen = target as UserMenuScreen
                val prompt = screen.main.api().donationPrompt.getValue() as DonationPrompt
                val anchor = screen.anchorView!!
                // Any pending donation is sent first, whether or not a prompt is shown afterwards.
                prompt.sendPendingDonation()
                val userId = prompt.parseUserId()
                if (!prompt.requestPending && prompt.canShowPrompt(userId) && prompt.canShowDialog(anchor)) {
                    val now = System.currentTimeMillis()
                    val key = "next_$userId"
                    val prefs = prompt.prefs
                    // A missing key reads as 0, so the first check for a user always passes.
                    if (now >= prefs.getLong(key, 0L)) {
                        // Set before the request starts, so another run cannot start a second one
                        // while the flag holds.
                        prompt.requestPending = true
                        val sessionCount = prompt.promptIndex
                        // Do not ask again for the next six hours
                        prefs.edit().putLong("next_$userId", System.currentTimeMillis() + 21600000L).apply()
                        val api = prompt.app.api()
                        val params = PostParams()
                        params.set("vk_id", userId.toString())
                        params.set("mode", "claim")
                        // The callback receives the prompt, user id, captured index and anchor to
                        // show its view when the answer arrives.
                        api.request("app.donationPrompt", params, ShowViewCallback(prompt, userId, sessionCount, anchor))
                    }
                }
            }
        }
    }

}

// streamAudio (kind 23) reads the stem player and its ring buffer under the names of its loop.
// They are the same fields as AudioPlayer's and RingBufferSource's (PlayerAdapter drives them:
// buffering is the play flag, seekTarget the pending seek, seekGeneration the generation).
private var AudioPlayer.audioTrack: AudioTrack?
    get() = track
    set(value) { track = value }
/**
 * The muted flag, which streamAudio turns into half volume.
 */
private val AudioPlayer.lowVolume: Boolean get() = muted
private val AudioPlayer.effectConfig: Boolean get() = equalizerEnabled
private val AudioPlayer.bandLevels: FloatArray get() = eqBands
private fun AudioPlayer.applyEffects(enabled: Boolean, bands: List<*>) = applyEqualizer(enabled, bands)
/**
 * Each get invokes sourceFactory again, so every call builds what the factory returns at that
 * moment.
 */
private val AudioPlayer.sourceProvider: java.util.function.Supplier<Any?> get() = java.util.function.Supplier { sourceFactory.invoke() }
private var AudioPlayer.decoder: AudioSource?
    get() = activeSource
    set(value) { activeSource = value }
private var AudioPlayer.basePosition: Long
    get() = positionFrames
    set(value) { positionFrames = value }
/**
 * Checked at every wait and loop condition of streamAudio; once true the loop exits and its
 * finally block runs.
 */
private val AudioPlayer.released: Boolean get() = closed
private var AudioPlayer.pendingSeek: Long?
    get() = seekTarget
    set(value) { seekTarget = value }
/** A player built without a known length (negative total) plays until the source runs dry. */
private val AudioPlayer.endless: Boolean get() = totalFrames < 0
/**
 * Written by streamAudio when a short read reveals the true end of the source.
 */
private var AudioPlayer.endPosition: Long
    get() = totalFrames
    set(value) { totalFrames = value }
/**
 * Target crossfade level; streamAudio clamps it to 0..1 per block.
 */
private val AudioPlayer.mixLevel: Float get() = volume
/**
 * When false, streamAudio ramps gain to 0, leaving the first stream unmixed.
 */
private val AudioPlayer.audible: Boolean get() = ready
private val AudioPlayer.playing: Boolean get() = buffering
private val AudioPlayer.generation: Int get() = seekGeneration
private var AudioPlayer.audioEffect: android.media.audiofx.Equalizer?
    get() = equalizer
    set(value) { equalizer = value }
/** Wakes whoever waits on the player's lock once the output loop has let go of its track. */
private val AudioPlayer.closedSignal: ClosedSignal get() = ClosedSignal(lock)

/**
 * Holds only the lock, so the fresh instance built on each closedSignal access still notifies the
 * same waiters, including the waits in streamAudio.
 */
private class ClosedSignal(val lock: Any) {
    fun signal() = synchronized(lock) { (lock as java.lang.Object).notifyAll() }
}

private fun RingBufferSource.seekTo(frame: Long) = seek(frame)
private fun RingBufferSource.prefetch(): Int = fillBuffer()
private val RingBufferSource.rangeStart: Long get() = bufferStart
private val RingBufferSource.rangeEnd: Long get() = bufferEnd
/**
 * Returns the number of frames placed in the two arrays; streamAudio treats fewer than requested
 * as the end of the source.
 */
private fun RingBufferSource.readFrames(left: ByteArray, right: ByteArray, frames: Int): Int = read(left, right, frames)

/** The service the stream screen observes (kind 28), under the name the rebinding reads. */
private var StreamScreen.boundService: app.playback.MediaPlaybackService?
    get() = service
    set(value) { service = value }
