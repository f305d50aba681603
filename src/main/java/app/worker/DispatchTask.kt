/*
 * Runs one small job per instance, chosen in run by the integer kind, with target and payload cast
 * to whatever types that kind expects. Jobs cover player bookkeeping, audio track release, UI
 * refreshes, preset import, playlist saves, network downloads and reading framed data from a pipe.
 * Several kinds chain through other threads: kind 14 posts kind 15 to the UI thread, 15 enqueues
 * kind 13, 24 posts 25 through the Handler it was given, and 20, 23 and 27 post their results to
 * the main thread. The private extension members above it only expose other classes' fields and
 * methods under the names these branches read.
 */
package app.worker

import app.settings.AppAdapter
import android.app.Dialog
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.drawable.Drawable
import android.media.AudioTrack
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.os.ParcelFileDescriptor
import android.os.Process
import android.support.v4.media.session.q_2
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ScrollView
import android.widget.TextView
import app.audio.AudioController
import audio.AudioOutput
import audio.DownloadResult
import app.render.AdapterBinding
import api.ApiCallback
import api.ApiResponse
import api.ApiTask
import decoder.DecoderStats
import dialogs.DialogHolder
import app.db.html
import helpers.VolumeObserver
import images.ImageLoadRequest
import app.image.ImageLoader
import app.playlist.Callback as BitmapCallback
import app.list.PlaylistAdapter
import app.list.PlaylistItemAdapter
import app.list.RemoveItemAdapter as TrackListAdapter
import media.Guard
import media.MediaClockState
import app.worker.PositionInfo2
import muxing.MuxerKitSource
import app.player.BigPlayerController
import app.player.OverlayPanel
import app.album.AudioTrack2
import app.effects.Preset
import app.effects.PresetJson
import app.effects.PresetStore
import app.ui.DefaultValueSupplier
import app.ui.EffectsPanel
import app.ui.ItemClickListener
import app.ui.ModulesPage
import app.ui.PlaylistEditPage
import app.ui.PresetDialogHelper
import app.ui.RecommendationsRequest
import app.ui.SearchController
import app.ui.TrackPlaylistPage
import app.ui.UpdatePage
import source.SourcePeriod
import source.SourcePeriodId
import app.modules.LiveTrackReader
import app.modules.PipeHolder
import app.skin.CallDispatcher as ArtistImageRequest
import app.skin.UpgradeTask
import threads.ThreadPriority
import app.welritia.util.MediaUtils
import util.MediaUtil
import java.io.BufferedInputStream
import java.io.BufferedOutputStream
import java.io.DataInputStream
import java.io.File
import java.io.FileOutputStream
import java.io.InputStream
import java.net.URL
import java.util.concurrent.TimeUnit
import javax.net.ssl.HttpsURLConnection
import sylario.lkmp.Main
import sylario.lkmp.activity.UpdateActivity
import sylario.lkmp.skinner.c.MSlider

/**
 * Runnable bundling many small jobs; [kind] selects which one [run] performs
 * with [target] and [payload].
 */
/**
 * The image request of kinds 24/25 (app.skin.CallDispatcher built with a url): its slots under the
 * names these kinds read.
 */
private val ArtistImageRequest.url: Any?
    get() = listener
private val ArtistImageRequest.cacheName: Any?
    get() = calls
private val ArtistImageRequest.context: Any?
    get() = executor
private val ArtistImageRequest.callback: Any?
    get() = secondary

/** PlayerMessage's target and payload under the names kind 1 reads. */
private val DelayedMessage.recipient: com.google.android.exoplayer2.PlayerMessage.Target
    get() = target
private val DelayedMessage.content: Any?
    get() = payload
private fun DelayedMessage.markProcessed(isDelivered: Boolean) = markAsProcessed(isDelivered)

/**
 * Kind 17 (the effects panel after the preset page closed) takes the service's effect settings
 * as the panel's state (the service's outputRoute), then, if the library's selection changed, the
 * user preset matching that state (PresetLibrary.bindingFor) becomes the panel's preset.
 */
private val app.playback.MediaPlaybackService.outputRoute: app.effects.NativeEffectsSettings
    get() = effectSettings

/**
 * The offline save of kind 20: the library's offline store is the cache database (savePlaylist
 * writes the name and the track order of an offline playlist).
 */
private val app.audio2.AudioSaveHelper.offlineStore: app.equalizer.storage.CacheDatabase?
    get() = main.cacheDatabase
private fun app.equalizer.storage.CacheDatabase.save(playlist: app.album.AudioCollection) = savePlaylist(playlist)

/** The update page's main-thread handler, as the download branch (kind 23) posts to it. */
private val UpdatePage.uiHandler: Handler
    get() = mainHandler

/** SeekMap.getDurationUs as kind 26 calls it. */
private fun MediaClockState.durationUs(): Long = getDurationUs()

class DispatchTask(
    @JvmField val target: Any?,
    @JvmField val payload: Any?,
    @JvmField val kind: Int
) : Runnable {

    // The third argument is dropped and the kind is fixed at 16, so this task always opens the
    // track in an AudioController against the controller's current playlist.
    constructor(p0: SearchController, p1: AudioTrack2, ignored: Int) : this(p0 as Any?, p1 as Any?, 16)

    // Kind 2: after synchronizing on the decoder counters, sends analytics event 1013 stamped with
    // the event time of the queue's currently playing period.
    private fun notifyPlayer() {
        with(target as q_2) {
            val counters = payload as DecoderStats
            // Taking the counters' lock makes their latest values visible to this thread.
            synchronized(counters) {}
            val controller = g as PlayerHolder

            // 1013: audio renderer disabled
            with(controller.player.analytics) {
                // The event time is computed from the playing period at the moment this runs, not
                // when the task was posted.
                send(eventTimeFor(queueTracker.playingPeriod as SourcePeriodId), 1013, ListenerEvent(16))
            }
        }
    }

    // Kind 3: the track is flushed and then released, and the finally block runs even if either
    // call throws. It releases the Guard and lowers the shared pending-release count.
    private fun releaseAudioTrack() {
        with(target as AudioTrack) {
            try {
                flush()
                release()
            } finally {
                with(payload as Guard) { release() }
                // The decrement, the zero test and the shutdown happen under one lock. This keeps
                // a concurrent release from seeing a half-updated count. With two pending
                // releases, the first run drops the count to 1 and keeps the executor; the second
                // drops it to 0, shuts the executor down and clears the shared reference.
                synchronized(AudioOutput.releaseLock) {
                    if (--AudioOutput.pendingReleases == 0) {
                        AudioOutput.releaseExecutor.shutdown()
                        AudioOutput.releaseExecutor = null
                    }
                }
            }
        }
    }

    // Branches are independent, and most return without touching the other kinds. Any kind outside
    // 0..28 falls through to the pipe reader in the else branch.
    override fun run() {
        when (kind) {
            // Kind 0: applies an acknowledged playback update. The pending count goes down by the
            // number of operations this update acknowledges, and the new playback info is applied
            // only once that count reaches zero. For example, with 3 pending and 2 acknowledged
            // the count becomes 1 and only the reasons are recorded.
            0 -> {
                with(target as MediaClock) {
                    var lock = payload as WindowHolder
                    pendingCount -= lock.operationAcks

                    // Reasons are stored on the clock rather than in locals, so a discontinuity
                    // reported by an earlier partial update still takes effect when the count
                    // finally reaches zero.
                    if (lock.positionDiscontinuity) {
                        pendingDiscontinuityReason = lock.discontinuityReason
                        pendingDiscontinuity = true
                    }

                    if (lock.hasPlayWhenReadyChangeReason) {
                        pendingPlayWhenReadyReason = lock.playWhenReadyChangeReason
                    }

                    if (pendingCount == 0) {
                        var newTimeline = lock.playbackInfo.timeline
                        // When the timeline changes from non-empty to empty, the masked window
                        // index and position are reset to -1 and 0 so no stale masking position
                        // survives.
                        if (!playbackInfo.timeline.isEmpty() && newTimeline.isEmpty()) {
                            maskingWindowIndex = -1
                            maskingPositionMs = 0L
                        }

                        if (!newTimeline.isEmpty()) {
                            // The new timeline is expected to be a concatenation with exactly one
                            // child per source holder. checkState fails when the counts differ;
                            // otherwise each holder receives the child at the same index.
                            val timelines = (newTimeline as ConcatenatedTimeline).timelines.asList()
                            MediaUtil.checkState(
                                timelines.size == sourceHolders.size
                            )

                            var i = 0

                            while (i < timelines.size) {
                                (sourceHolders.get(i) as SourceHolder)
                                    .timeline =
                                    timelines
                                        .get(i) as Timeline
                                i++
                            }
                        }

                        var positionDiscontinuity = false

                        // The value Long.MIN_VALUE + 1 is what gets passed on when no
                        // discontinuity position is computed below.
                        var position = -9223372036854775807L

                        if (pendingDiscontinuity) {
                            // A position discontinuity is reported only if the period changed or
                            // the requested content position differs from where the previous
                            // discontinuity started.
                            positionDiscontinuity = lock.playbackInfo.periodId != playbackInfo.periodId
                                    || lock.playbackInfo.requestedContentPositionUs != playbackInfo.discontinuityStartPositionUs

                            if (positionDiscontinuity) {
                                // For an empty timeline or an ad period, the raw requested
                                // position is used. Otherwise getPeriodByUid fills scratchPeriod,
                                // and its offset in the window is added. For example, a request of
                                // 5_000_000 us in a period starting 2_000_000 us into the window
                                // gives 7_000_000.
                                position =
                                    if (newTimeline.isEmpty() || lock.playbackInfo.periodId.isAd()) {
                                        lock.playbackInfo.requestedContentPositionUs
                                    } else {
                                        var period = lock.playbackInfo
                                        newTimeline.getPeriodByUid(
                                            period.periodId.periodUid,
                                            scratchPeriod
                                        )

                                        period.requestedContentPositionUs + scratchPeriod.positionInWindowUs
                                    }
                            }
                        }

                        // The flag is cleared whether or not a discontinuity was found, so it
                        // never carries over into the next completed batch.
                        pendingDiscontinuity = false

                        updatePlaybackInfo(
                            lock.playbackInfo,
                            1,
                            pendingPlayWhenReadyReason,
                            false,
                            positionDiscontinuity,
                            pendingDiscontinuityReason,
                            position,
                            -1
                        )
                    }
                }
            }

            // Kind 1: delivers a player message on this thread. The empty synchronized block makes
            // the message's fields visible here. The finally block marks the message processed
            // even when the handler throws.
            1 -> {
                try {
                    with(payload as DelayedMessage) {
                        synchronized(this) {}
                        try {
                            recipient.handleMessage(type, content)
                        } finally {
                            markProcessed(true)
                        }
                    }
                } catch (exo: PlaybackError) {
                    // A PlaybackError is logged and then rethrown wrapped in RuntimeException, so
                    // it escapes run instead of being swallowed.
                    MediaUtil.logError(
                        "ExoPlayerImplInternal",
                        "Unexpected error delivering message on external thread.",
                        exo
                    )

                    throw RuntimeException(exo)
                }
            }

            2 -> {
                notifyPlayer()
            }

            3 -> {
                releaseAudioTrack()
            }

            // Kind 4: Process.setThreadPriority changes the calling thread. The payload then runs
            // at that priority, and the thread keeps the priority afterwards.
            4 -> {
                Process.setThreadPriority((target as ThreadPriority).priority)

                (payload as Runnable).run()
            }

            // Kind 5: hands the response to the callback on whichever thread runs this task.
            5 -> {
                with(target as ApiCallback) {
                    onResult(
                        payload as ApiResponse
                    )
                }
            }

            // Kind 6: the loader gets the first chance to apply the binding. Only when tryApply
            // returns false is the binding's drawable set directly on its ImageView.
            6 -> {
                with(payload as ImageLoadRequest) {
                    if (!(target as ImageLoader).tryApply(
                            binding as AdapterBinding
                        )
                    ) {
                        val current = binding as AdapterBinding

                        (current.view as ImageView).setImageDrawable(current.drawable as Drawable)
                    }
                }
            }

            7 -> {
                payload as String
            }

            // Kind 8: replaces the panel's track list with the payload list.
            8 -> {
                with(target as OverlayPanel) {
                    setTracks(payload as ArrayList<AudioTrack2>)
                }
            }

            9 -> {
                with(target as OverlayPanel) {
                    open(
                        payload as ViewController
                    )
                }
            }
            // Kind 10: sets the slider to the current music volume as a percentage, then installs
            // a VolumeObserver on the activity. The observer is created even when playback is
            // null, in which case the slider position is left unchanged.
            10 -> {
                with(target as BigPlayerController) {
                    val playback = activity.playback
                    val slider = payload as MSlider

                    if (playback != null) {
                        val volume = playback.audioManager
                            .getStreamVolume(3 /* music */)
                            .toFloat()

                        val max = playback.audioManager.getStreamMaxVolume(3 /* music */)

                        // The maximum is raised to 1 when below 1 to avoid dividing by zero. The
                        // result is truncated: a volume of 7 out of 15 gives 46.67, which becomes
                        // 46.
                        val offset = (
                                volume / (
                                        if (
                                            max < 1
                                        ) 1 else max
                                        ) * 100.0f
                                ).toInt()

                        slider.setProgress(
                            offset,
                            false
                        )
                    }

                    volumeObserver = VolumeObserver(
                        activity,
                        AppAdapter(18, slider)
                    )
                }
            }

            // Kind 11: collapses only if the activity is alive and its active container is still
            // the same instance captured when the task was posted. This way a late run does not
            // collapse a view that has since been replaced.
            11 -> {
                with(target as BigPlayerController) {
                    if (
                        !activity.isDestroyed &&
                        activity.activeContainer() === payload as ViewGroup
                    ) {
                        collapse(true)
                    }
                }
            }

            // Kind 12: scrolls the dialog's ScrollView to its bottom, but only while the dialog is
            // showing.
            12 -> {
                with((target as DialogHolder).dialog as Dialog) {
                    if (isShowing) {

                        val scrollView = payload as ScrollView
                        with(scrollView) {
                            // The scroll target is content height minus viewport height, clamped
                            // at 0. A 1200 px child in an 800 px view scrolls to 400, and a
                            // shorter child stays at 0.
                            val offset = getChildAt(0).height - height
                            smoothScrollTo(
                                0,
                                if (offset < 0) 0 else offset
                            )
                        }
                    }
                }
            }

            // Kind 13, the last step of a preset import: proposes a name that is not yet in the
            // store and asks the user to confirm it in an input dialog. Nothing happens if the
            // activity is finishing or destroyed.
            13 -> {
                val dialogHelper = target as PresetDialogHelper

                if (dialogHelper.activity.isDestroyed ||
                    dialogHelper.activity.isFinishing
                ) {
                    return
                }

                val activity = dialogHelper.activity

                val store = PresetStore.getInstance(activity)
                val preset = payload as Preset

                var name = preset.name
                var index = 2

                // Find a free name by appending " (2)", " (3)", ... within 60 characters.
                while (store.repository.findByName(name, null) != null) {
                    var suffix = " (" + index + ")"

                    // The base name is cut so that name plus suffix fits in 60 characters. A
                    // 70-character name with " (2)" keeps 56 characters plus the 4-character
                    // suffix. If "Bass" and "Bass (2)" both exist, the result is "Bass (3)". A
                    // name that is free on the first check is not trimmed.
                    name = preset.name.take(60 - suffix.length) + suffix
                    index++
                }

                MediaUtils.showInput(
                    activity,
                    "Импортировать пресет",
                    name,
                    ApiTask(store, dialogHelper, preset, 2)
                )
            }
            // Kind 14: parses the preset JSON on the current thread and sends the outcome to the
            // UI thread as kind 15.
            14 -> {
                val json = payload as String

                // runCatching turns any parse exception into a failed Result, so errors reach kind
                // 15 instead of escaping on this thread.
                var result = kotlin.runCatching {
                    PresetJson.parse(
                        json
                    )
                }

                with(target as PresetDialogHelper) {
                    activity.runOnUiThread(
                        DispatchTask(
                            this,
                            result,
                            15
                        )
                    )
                }
            }

            // Kind 15: runs on the UI thread. It clears the busy flag first, so the flag is reset
            // even when the activity is gone and nothing else happens.
            15 -> {
                with(target as PresetDialogHelper) {
                    busy = false

                    if (!activity.isDestroyed &&
                        !activity.isFinishing
                    ) {
                        val result = payload as Result<Preset>

                        // On success, the confirmation step (kind 13) is queued on the activity's
                        // startup queue under "initApp" rather than run immediately. Only a failed
                        // parse reaches the error message.
                        if (result.exceptionOrNull() == null) {
                            val preset = result.getOrThrow()

                            activity.startup.enqueue(
                                "initApp",
                                DispatchTask(
                                    this,
                                    preset,
                                    13
                                )
                            )

                            return
                        }

                        showError("Не удалось импортировать пресет. Проверь формат и значения JSON.")
                    }
                }
            }

            // Kind 16: the controller's host must be a Main. A fresh AudioController is built on
            // its root container for every run.
            16 -> {
                with(target as SearchController) {
                    var page = host as Main

                    // The playlist open in the controller: its track list's collection, which the
                    // played row comes from (PlayerEventsListener.onPlay).
                    var tracks = currentPlaylist

                    var track = payload as AudioTrack2

                    var audioController = AudioController(
                        page,
                        page.rootContainer(),
                        DefaultValueSupplier(2)
                    )

                    audioController.show(
                        track,
                        tracks
                    )
                }
            }

            // Kind 17 runs only while the panel is not closing. In every case it ends by
            // refreshing the panel's views.
            17 -> {
                var panel = target as EffectsPanel

                if (!panel.isClosing) {
                    val settings =
                        panel.main.playback

                    // When the service is missing or has no settings, the panel keeps its previous
                    // state instead of taking null.
                    panel.outputRoute =
                        if (
                            settings == null ||
                            settings.outputRoute == null
                        ) {
                            panel.outputRoute
                        } else {
                            settings.outputRoute
                        }

                    with(
                        panel.store.repository
                    ) {
                        // The payload is the active preset id from before the page opened. A
                        // preset is looked up again only when the repository's current id differs
                        // from it.
                        if (
                            // The id is null when no preset was selected before the page opened.
                            activeId != payload as String?
                        ) {
                            val offset =
                                panel.outputRoute

                            val preset =
                                bindingFor(
                                    offset
                                )

                            // A missing or disabled matching preset clears the selection to null
                            // instead of selecting it.
                            panel.selectedPresetId = (
                                    if (
                                        preset == null ||
                                        preset.disabled
                                    ) null else preset
                                    )?.presetId
                        }
                    }

                    panel.updateViews()
                }
            }

            // Kind 18: writes the access status text only if the page has not been closed, because
            // the task may run after the page is gone.
            18 -> {
                var module = target as ModulesPage
                if (!module.closed) {
                    module.views.setText(
                        "accessStatus",
                        payload as String
                    )
                }
            }

            // Kind 19: clears the busy state and then shows the draft in the track list adapter.
            19 -> {
                with(target as PlaylistEditPage) {
                    setBusy(
                        false,
                        false
                    )
                }

                with(payload as TrackListAdapter) {
                    // The page edits its draft; the playlist takes the draft's tracks on save.
                    playlist = (target as PlaylistEditPage).draft

                    notifyChanged()
                }
            }

            // Kind 20: saves the draft playlist on the current thread. A missing offline store
            // makes requireNotNull throw IllegalArgumentException, and the catch turns that into
            // false, like any other save failure.
            20 -> {
                var result = try {
                    requireNotNull(
                        (target as PlaylistEditPage)
                            .library
                            .offlineStore
                    ).save(
                        // The edits (title, tracks, order) are in the draft.
                        (target as PlaylistEditPage).draft
                    )

                    true
                } catch (failure: Exception) {
                    Log.w(
                        "SlideEditPlaylist",
                        "Cannot save offline playlist",
                        failure
                    )

                    false
                }

                (target as PlaylistEditPage).rootView.post(
                    UpgradeTask(
                        target as PlaylistEditPage,
                        result,
                        payload as String
                    )
                )
            }

            // Kind 21: when the page is still open, clears busy and turns the status label into a
            // visible retry prompt. Its click listener carries the same RecommendationsRequest.
            21 -> {
                with(target as TrackPlaylistPage) {
                    if (!closed) {
                        setBusy(
                            false,
                            false
                        )

                        val label = views.find("loadStatus") as TextView

                        label.text = "Не удалось загрузить треки · Повторить"

                        label.visibility = View.VISIBLE
                        label.setOnClickListener(
                            ItemClickListener(
                                label,
                                this,
                                payload as RecommendationsRequest,
                                1
                            )
                        )
                    }
                }
            }

            // Kind 22: swaps in the new collection list and refreshes the adapter.
            22 -> {
                with(target as PlaylistItemAdapter) {
                    items = payload as ArrayList<app.album.AudioCollection>
                    notifyChanged()
                }
            }

            // Kind 23: downloads the update from the page's downloadUrl into the payload file.
            // Progress and the final DownloadResult are posted through the page's main-thread
            // handler.
            23 -> {
                with(target as UpdatePage) {
                    var destination = payload as File

                    var processed = 0L

                    val done = try {
                        val connection = URL(
                            downloadUrl
                        ).openConnection()

                        // URLConnection reports -1 when the size is unknown. In that case no
                        // progress is reported and completion alone counts as success.
                        var totalBytes = connection.contentLength.toLong()
                        var bufferedStream = BufferedInputStream(connection.inputStream)

                        bufferedStream.use {
                            FileOutputStream(destination).use { output ->
                                var buffer = ByteArray(32 * 1024)
                                var alignment: Int
                                var reporter = 0L

                                // read returns the number of bytes read into buffer, or -1 at end
                                // of stream, which ends the loop.
                                while ((bufferedStream.read(buffer)
                                        .also {
                                            alignment = it
                                        }) >= 0
                                ) {
                                    output.write(buffer, 0, alignment)

                                    processed +=
                                        alignment

                                    // Report progress roughly every 1% of the download.
                                    if (totalBytes > 0 &&
                                        processed - reporter >
                                        totalBytes / 100
                                    ) {
                                        // The fraction is stored in a local before posting, so the
                                        // lambda shows the value at that moment rather than a
                                        // later one.
                                        var progress = processed.toFloat() / totalBytes

                                        uiHandler.post {
                                            setProgress(
                                                progress
                                            )
                                        }

                                        reporter =
                                            processed
                                    }
                                }
                            }
                        }

                        // The finished file is made readable by all users, not just its owner.
                        destination.setReadable(
                            true,
                            false
                        )

                        // When the size is known, success needs at least that many bytes. Any
                        // exception on the way, including one from opening the connection, yields
                        // false.
                        if (
                            totalBytes > 0
                        ) processed >= totalBytes
                        else true
                    } catch (handled: Exception) {

                        handled.printStackTrace()
                        false
                    }

                    uiHandler.post(
                        DownloadResult(
                            this,
                            done,
                            2
                        )
                    )
                }
            }

            // Kind 24: loads an artist bitmap. It tries the cached file named by cacheName under
            // the cache directory's "smthumbs" folder first, then falls back to a download.
            24 -> {
                var urls = null as Bitmap?

                with(target as ArtistImageRequest) {
                    var thumbPath = url as String
                    var id = cacheName as String

                    var dir =
                        File(
                            (context as Context).cacheDir,
                            "smthumbs"
                        )

                    if (!dir.exists()) {
                        Log.d(
                            "Создаём новую папку",
                            "Создаём новую папку"
                        )

                        dir.mkdirs()

                        if (!dir.exists()) Log.d(
                            "NIHUYAу",
                            "Создаём новую папку"
                        )
                    }

                    // An empty cache name skips the cache lookup entirely and goes straight to the
                    // network.
                    if (id.length > 0) urls =


                        AppAdapter.decodeBitmap(File(dir, id), 0)

                    if (id.length <= 0 ||
                        urls == null
                    ) {

                        try {
                            // Each timeout is 10 s and redirects are followed. The connection is
                            // disconnected in finally even if decoding throws. Connection, cast
                            // and decoding failures are caught and printed, leaving the bitmap
                            // null.
                            urls =
                                (URL(thumbPath).openConnection() as HttpsURLConnection).apply {
                                    connectTimeout = 10000

                                    readTimeout = 10000

                                    instanceFollowRedirects =
                                        true

                                }.let { connection ->
                                    try {
                                        BitmapFactory.decodeStream(connection.inputStream)
                                    } finally {
                                        connection.disconnect()
                                    }
                                }


                        } catch (failure: Throwable) {

                            failure.printStackTrace()
                        }

                    } else {
                        println("ArtistImage From cache")
                    }

                    // Only a non-null bitmap is posted to the payload Handler as kind 25, so the
                    // callback is never called with null.
                    if (urls != null) {
                        (payload as Handler).post(
                            DispatchTask(
                                this,
                                urls,
                                25
                            )
                        )
                    }
                }
            }

            // Kind 25: runs on the Handler's thread and passes the bitmap to the request's
            // callback.
            25 -> {
                with(target as ArtistImageRequest) {
                    (callback as BitmapCallback).q(
                        payload as Bitmap
                    )
                }
            }

            // Kind 26: records seeking information for the source period and notifies its listener
            // of the source info.
            26 -> {
                with(target as SourcePeriod) {
                    // Without metadata headers, the payload is used directly as the seek map.
                    // Otherwise a PositionInfo2 built with Long.MIN_VALUE + 1 replaces it. The
                    // duration below is still read from the payload in both cases.
                    seekMap = if (
                        metadataHeaders == null
                    ) {
                        payload as MediaClockState
                    } else {
                        PositionInfo2(-9223372036854775807L)
                    }

                    durationUs =
                        (payload as MediaClockState).durationUs()

                    // The source counts as live only if its length is unknown and the payload
                    // reports the unset duration value Long.MIN_VALUE + 1.
                    isLive = !isLengthKnown &&
                            ((
                                    payload as MediaClockState
                                    ).durationUs() ==
                                    -9223372036854775807L)

                    dataType = if (
                        isLive
                    ) 7 else 1

                    listener
                        .onSourceInfoRefreshed(
                            durationUs,
                            (payload as MediaClockState).isSeekable(),
                            isLive
                        )

                    // Preparation is finished at most from here, and only if it has not completed
                    // yet.
                    if (!prepared) {
                        maybeFinishPrepare()
                    }
                }
            }

            // Kind 27: downloads the file at the target link to apk_install.apk in the activity's
            // cache directory. On success it posts ActivityTask(19, this) to the main thread; on
            // any exception it posts error texts instead.
            27 -> {
                var link = target as String

                with(payload as UpdateActivity) {
                    try {

                        val connection = URL(link).openConnection()

                        val buffer = ByteArray(32 * 1024)

                        val inputStreamReader: InputStream = connection.inputStream
                        try {

                        val inputStream = BufferedInputStream(inputStreamReader)

                        val length = connection.contentLength.toLong()
                        println("length : $length")


                        var outputFile = File(cacheDir, "apk_install.apk")

                        println(outputFile.absolutePath)

                        val fileOutputStream = FileOutputStream(outputFile)
                        try {

                        val outputStream = BufferedOutputStream(fileOutputStream)

                        var downloaded: Long = 0
                        var ticks = 0
                        var count = inputStream.read(buffer, 0, buffer.size)
                        var progressReporter: Int

                        while (count != -1) {
                            ++ticks
                            outputStream.write(buffer, 0, count)
                            downloaded += count.toLong()
                            // Post the percentage to the main thread every 50 reads.
                            if (ticks % 50 == 0 && length > 0) {
                                progressReporter = Math.round(downloaded.toDouble() / length * 100)
                                    .toInt()
                                println(progressReporter)
                                Handler(Looper.getMainLooper()).post(
                                    MainThreadTask(
                                        progressReporter, 2, this
                                    )
                                )
                            }
                            count = inputStream.read(buffer, 0, buffer.size)
                        }

                        // The file is marked executable and readable by all users before the
                        // streams are flushed and closed.
                        outputFile.setExecutable(true, false)
                        outputFile.setReadable(true, false)

                        println("close:" + outputFile.length())
                        outputStream.flush()
                        outputStream.close()
                        } finally {
                            fileOutputStream.close()
                        }
                        Handler(Looper.getMainLooper()).post(
                            ActivityTask(19, this)
                        )
                        } finally {
                            inputStreamReader.close()
                        }


                    } catch (e: Exception) {

                        // The error texts are set on the main thread. statusText must be non-null
                        // there, or the posted block throws.
                        Handler(Looper.getMainLooper()).post {
                        statusText!!.text = "Ошибка при скачивании...."

                        detailsText?.text = html(
                            "Произошла какая-то ошибка, в любом случае вы можете всегда скачать последнюю версию на нашем сайте\n" + "<b><a href=\"https://player.example/?utm_source=app\">https://player.example/<a/></b>"
                        )
                        }
                        e.printStackTrace()
                    }

                }
            }

            // Kind 28: clears the loading flag before opening the Uri on the source.
            28 -> {

                with(target as MuxerKitSource) {
                    loading = false
                    open(payload as Uri)
                }

            }

            else -> {

                // LiveTrackReader posts (pipe, reader, 29): the target is its PipeHolder, the payload the reader.
                with(target as PipeHolder) {
                    try {

                        DataInputStream(
                            with(pipeFds[0]) {
                                ParcelFileDescriptor.AutoCloseInputStream(this)
                            }
                        ).use { stream ->
                            while (!finished) {
                                val length = stream.readInt()
                                // A zero length marks the end of the stream.
                                if (length == 0) {
                                    // After the end marker, waits up to 25 s for the latch. A
                                    // timeout, or an error stored by the other side, is thrown and
                                    // ends up in the catch below.
                                    if (!latch.await(25L, TimeUnit.SECONDS)) {
                                        throw IllegalStateException("Модуль не завершил поток")
                                    }

                                    val failure = error
                                    if (failure != null) {
                                        throw failure
                                    }

                                    // complete is set only after a clean end marker with no stored
                                    // error.
                                    complete = true
                                    return@use
                                }

                                // A length outside 1..maxFrames makes require throw
                                // IllegalArgumentException. The catch stores it, and reading
                                // stops.
                                require(
                                    length >= 1 && length <= (payload as LiveTrackReader).track.moduleInfo.maxFrames
                                )

                                val buffer = ByteArray(length * 8)
                                stream.readFully(buffer)

                                // Offers are retried every 100 ms until the queue accepts the
                                // frame. The finished check stops the retries once reading has
                                // been ended elsewhere.
                                while (!finished && !queue.offer(buffer, 100L, TimeUnit.MILLISECONDS)) {
                                }
                            }
                        }

                    } catch (caught: Exception) {
                        // Exceptions are kept only while the reader is not finished, so failures
                        // after a stop, such as a closed pipe, are not reported.
                        if (!finished) {
                            error = caught
                        }
                    }
                }
            }
        }
    }
}
