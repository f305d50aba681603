/*
 * Packs several unrelated roles into one class whose three untyped slots (host, container, store)
 * hold different objects depending on which constructor built the instance. The roles are a Main
 * activity with its view container, an image view with its loader, module directories, a
 * TrackFormat later joined by an output track, a line reader with its pending queue, and an engine
 * proxy. Each method casts the slots to the types its role expects, so it works only on an
 * instance built for that role; otherwise the cast throws ClassCastException. The menu methods
 * build MenuItem lists and hand them to the activity's option window. The codec methods wrap a
 * MediaCodec in the first slot and pick per-index buffer calls or cached buffer arrays by SDK
 * level. The module methods verify release archives, stage them and move them under the installed
 * directory.
 */
package app.audio

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.media.MediaCodec
import android.media.MediaFormat
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.recyclerview.widget.RecyclerView
import app.function.LoadCallback as NavigationCallback
import app.function.ResultCallback
import app.dialog.DialogCancelListener
import app.image.ImageLoader
import app.lists.ListCallback
import app.music.browse.LoadCallback
import app.media.PlayerChecks
import app.media.TrackFormat
import app.media.TrackFormatBuilder
import app.media.codec.CodecAdapterKit
import app.media.crypto.SampleCryptoInfo
import app.media.output.OutputSink
import app.media.output.SampleSink
import app.media.section.SectionReader
import app.media.section.TrackIds
import app.media.util.ByteCursor
import app.media.util.DeviceInfo
import app.media.util.StateChecks
import app.media.util.TimeOffsetTracker
import app.album.Artist
import app.album.AudioCollection
import app.album.AudioTrack2
import app.model.PlaylistPage
import app.modules.ModuleManifest
import app.modules.PlayerAdapter
import app.observable.PermissionClickListener
import app.observable.StateListener
import app.playback.EngineProxy
import app.playback.PlaybackEngine
import app.playback.error.PlaybackErrorListener
import app.player.MenuItem
import app.ui.ArtistScreen
import app.ui.FriendPlaylistView
import app.ui.ListenerHub
import app.ui.AudioActionTask as OptionClickListener
import app.ui.SearchScreen
import app.ui.TrackActionTask
import app.welritia.util.LkmpUtils
import app.zalmevio.ColorMath
import java.io.BufferedInputStream
import java.io.BufferedReader
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.nio.ByteBuffer
import java.util.ArrayDeque
import java.util.Arrays
import java.util.Collections
import java.util.UUID
import java.util.regex.Pattern
import java.util.zip.ZipInputStream
import org.json.JSONObject
import sylario.lkmp.Main
import sylario.lkmp.skinner.c.swipe.SwipeRevealLayout
import sylario.lkmp.skinner.c.swipe.ViewBinderHelper

/**
 * Implements four interfaces at once, but an override only works when the slots hold what its
 * casts expect, which depends on the constructor used.
 */
class AudioController(
    @JvmField
    var host: Any?,

    @JvmField
    var container: Any?,

    @JvmField
    var store: Any?
) : LoadCallback, SectionReader, CodecAdapterKit, ListCallback {

    // The three slots under the names this class's own code uses: first = host, second =
    // container, third = store (callers outside read them as host/container/store).
    var first: Any?
        get() = host
        set(value) { host = value }
    var second: Any?
        get() = container
        set(value) { container = value }
    var third: Any?
        get() = store
        set(value) { store = value }

    /** The permission helper's activity (Main.permissionHelper keeps it in container). */
    val activity: Any?
        get() = container

    /** The sections list of a catalog reply (Catalog.sectionCatalog keeps it in store). */
    val innerProxy: List<*>
        get() = store as List<*>

    /**
     * Menu role: first holds the Main activity, second the ViewGroup that resolveCredit passes to
     * the screens it opens, and third the navigation callback.
     */
    constructor(main: Main, container: ViewGroup, callback: NavigationCallback?) : this(main as Any?, container as Any?, callback as Any?)

    /**
     * Thumbnail role: the slot order differs from the parameter order (imageView to first,
     * imageLoader to second, activity to third), matching the casts in loadThumbnail; context is
     * not stored.
     */
    constructor(context: Context?, imageView: ImageView?, imageLoader: ImageLoader, activity: Main?) : this(imageView as Any?, imageLoader as Any?, activity as Any?) {
        Handler(Looper.getMainLooper())
    }

    /**
     * Module store role: first keeps the Context that readRelease needs, second the audio-modules
     * directory under noBackupFilesDir where staging folders are created, and third its installed
     * subdirectory, which loadReleases, releaseDir and cleanCache walk.
     */
    constructor(context: Context) : this(context as Any?, null, null) {
        val modulesDir = File(context.noBackupFilesDir, "audio-modules")
        modulesDir.mkdirs()
        second = modulesDir
        val installedDir = File(modulesDir, "installed")
        installedDir.mkdirs()
        third = installedDir
    }

    /**
     * Sample reader role: first starts as a TrackFormat with only the MIME type set;
     * configureCodec later fills second and third, and queueInput may replace first with a copy
     * carrying a new offset.
     */
    constructor(mimeType: String?) : this(null, null, null) {
        val builder = TrackFormatBuilder()
        builder.mimeType = mimeType
        first = TrackFormat(builder)
    }

    /**
     * The type argument is not stored; a null list becomes the shared empty list, otherwise an
     * unmodifiable view of the given ArrayList, so later changes to that list still show through.
     */
    constructor(type: Int, name: String?, list: ArrayList<*>?, data: ByteArray?) : this(name as Any?, if (list == null) Collections.EMPTY_LIST else Collections.unmodifiableList(list), data as Any?)

    /**
     * Line reader role: the reader goes to first and the pending queue to second, while third
     * stays null until hasNextLine buffers a line.
     */
    constructor(pending: ArrayDeque<String>?, reader: BufferedReader?) : this(reader as Any?, pending as Any?, null)

    constructor() : this(null, null, null)

    fun showCredits(audio: AudioTrack2, l: ResultCallback?) {
        val artists = audio.artists
        // When the track lists no artists, a single Artist is built from the trimmed artistLine
        // and the artist field, so showCreditChoices always receives at least one entry.
        this.showCreditChoices(if (artists.isEmpty()) listOf(Artist(audio.artistLine.trim(), audio.artist, "")) else artists, l)
    }

    fun showCreditChoices(credits: List<Artist>, l: ResultCallback?) {
        // Entries whose name, artistId and domain are all blank are dropped before deduplication.
        val filtered = ArrayList<Artist>()
        for (artist in credits) {
            if (artist.name.isBlank() && artist.artistId.isBlank() && artist.domain.isBlank()) {
                continue
            }
            filtered.add(artist)
        }
        val seen = HashSet<String?>()
        val unique = ArrayList<Artist>()
        for (artist in filtered) {
            // Identity prefers artistId, then domain, then name; two entries with artistId "7" but
            // different names collapse into one, while two entries with blank ids and domains and
            // equal names also merge.
            val identity = when {
                !artist.artistId.isBlank() -> artist.artistId
                !artist.domain.isBlank() -> artist.domain
                else -> artist.name
            }
            // HashSet.add returns false for a repeated identity, so the first occurrence is kept
            // and the original order survives.
            if (seen.add(identity)) {
                unique.add(artist)
            }
        }
        val activity = first as Main
        val unique2 = unique
        // No artists left shows a toast and one artist goes straight to resolveCredit without a
        // menu; only two or more build a list.
        when (unique2.size) {
            0 -> {
                activity.showToast("\u0418\u0441\u043f\u043e\u043b\u043d\u0438\u0442\u0435\u043b\u044c \u043d\u0435 \u0443\u043a\u0430\u0437\u0430\u043d")
                return
            }
            1 -> {
                resolveCredit(l, this, unique.first())
                return
            }
        }
        val items = ArrayList<MenuItem>()
        for (artist in unique2) {
            // The label prefers name, then domain, then artistId, which is a different order than
            // the identity order above.
            val text = when {
                !artist.name.isBlank() -> artist.name
                !artist.domain.isBlank() -> artist.domain
                else -> artist.artistId
            }
            val menuItem = MenuItem(text)
            // Each item's ListenerHub carries its own artist together with l and this, so a choice
            // can be resolved later without looking it up again.
            menuItem.action = ListenerHub(artist, l, this)
            items.add(menuItem)
        }
        // When the activity has no option window, nothing is shown and no error is raised.
        val window = activity.optionWindow
        window?.showList(items)
        val window2 = activity.optionWindow
        if (window2 != null) {
            window2.show(false)
        }
    }

    fun addToQueue(track: AudioTrack2) {
        val activity = first as Main
        val musicService = activity.musicService
        if (musicService != null) {
            // The toast below is shown whether or not a music service existed to take the track.
            musicService.playSession.enqueue(track)
        }
        activity.showToast("Трек добавлен в очередь")
    }

    /**
     * Walks the installed directory up to depth four, which covers the name/version/build layout
     * that releaseDir enforces three levels down. Only directories containing a release.json file
     * are parsed, and entries that fail to parse drop out. The release with the highest
     * versionCode is returned, or null when none parse; the sort is stable, so ties keep walk
     * order.
     */
    fun loadReleases(): ModuleManifest? =
        (third as File).walk().maxDepth(4)
            .filter { File(it, "release.json").isFile }
            .mapNotNull { readRelease(it) }
            .sortedByDescending { it.versionCode }
            .toList()
            .firstOrNull()

    /** The installed release (StemManager, modules BackgroundTask). */
    fun getManifest(): ModuleManifest? = loadReleases()

    /** The module installed in the store (the vocals panel's check). */
    fun installedModule(): ModuleManifest? = getManifest()

    /**
     * Any exception yields null: a missing file, bad JSON, a failing ModuleManifest constructor,
     * or first not holding a Context.
     */
    fun readRelease(file: File?): ModuleManifest? =
        try {
            ModuleManifest(JSONObject(File(file, "release.json").readText()), first as Context)
        } catch (e: Exception) {
            null
        }

    /**
     * Stores the tracker in second for queueInput, has the generator produce an id before trackId
     * is read, and makes the returned track the sink in third. The track receives the format from
     * first before any sample.
     */
    override fun configureCodec(adjuster: TimeOffsetTracker, output: OutputSink, idGenerator: TrackIds) {
        this.second = adjuster
        idGenerator.generateId()
        idGenerator.ensureInitialized()
        val track = output.track(idGenerator.trackId, 5)
        this.third = track
        track.format(this.first as TrackFormat)
    }

    /**
     * A zero timeout makes the call return at once, with -1 when no input buffer is free.
     */
    override fun dequeueInputIndex(): Int = (this.first as MediaCodec).dequeueInputBuffer(0L)

    /**
     * Keeps polling while the codec answers -3, so callers never see that value; below API 21 each
     * -3 also refreshes the output buffer array cached in third.
     */
    override fun dequeueOutput(info: MediaCodec.BufferInfo): Int {
        var dequeueOutputBuffer: Int
        do {
            val codec = this.first as MediaCodec
            dequeueOutputBuffer = codec.dequeueOutputBuffer(info, 0L)
            if (dequeueOutputBuffer == -3 && DeviceInfo.sdkInt < 21) {
                this.third = codec.outputBuffers
            }
        } while (dequeueOutputBuffer == -3)
        return dequeueOutputBuffer
    }

    override fun flush() {
        (this.first as MediaCodec).flush()
    }

    /**
     * From API 21 the codec hands out buffers by index; below it the index selects from the array
     * expected in second.
     */
    override fun getInputBuffer2(index: Int): ByteBuffer? {
        if (DeviceInfo.sdkInt >= 21) {
            return (this.first as MediaCodec).getInputBuffer(index)
        }
        return (this.second as Array<ByteBuffer>)[index]
    }

    /**
     * Below API 21 this reads the array that dequeueOutput cached in third, so it must come after
     * a dequeue that stored it.
     */
    override fun getOutputBuffer2(index: Int): ByteBuffer? {
        if (DeviceInfo.sdkInt >= 21) {
            return (this.first as MediaCodec).getOutputBuffer(index)
        }
        return (this.third as Array<ByteBuffer>)[index]
    }

    override fun getOutputFormat2(): MediaFormat = (this.first as MediaCodec).outputFormat

    /**
     * Passing false returns the buffer to the codec without rendering it to a surface.
     */
    override fun releaseOutput(index: Int) {
        (this.first as MediaCodec).releaseOutputBuffer(index, false)
    }

    override fun setCodecParameters(params: Bundle) {
        (this.first as MediaCodec).setParameters(params)
    }

    /**
     * The offset argument is passed as the presentation time, with buffer offset 0 and no flags.
     */
    override fun queueSecureInput(index: Int, crypto: SampleCryptoInfo, offset: Long) {
        val cryptoInfo = crypto.platformInfo
        (this.first as MediaCodec).queueSecureInputBuffer(index, 0, cryptoInfo, offset, 0)
    }

    /**
     * Sample data is always taken from the start of the input buffer.
     */
    override fun queueClearInput(index: Int, size: Int, timeUs: Long, flags: Int) {
        (this.first as MediaCodec).queueInputBuffer(index, 0, size, timeUs, flags)
    }

    override fun queueInput(p: ByteCursor) {
        // second must already hold the tracker stored by configureCodec.
        StateChecks.checkNotNullState(this.second as TimeOffsetTracker?)
        val adjuster = this.second as TimeOffsetTracker
        // -9223372036854775807L marks a time that is not set
        val sampleTimeUs = synchronized(adjuster) {
            val lastTimeUs = adjuster.lastRawTimeUs
            if (lastTimeUs != -9223372036854775807L) lastTimeUs + adjuster.offsetUs else adjuster.firstSampleTimeUs()
        }
        val offsetUs = (this.second as TimeOffsetTracker).currentOffsetUs()
        // If either time is unset, the call writes nothing: no format and no sample.
        if (sampleTimeUs != -9223372036854775807L && offsetUs != -9223372036854775807L) {
            val current = this.first as TrackFormat
            // The format is rebuilt only when the offset changes, so the sink gets one new format
            // per change and always before the sample that follows it.
            if (offsetUs != current.offsetUs) {
                val builder = current.buildUpon()
                builder.offsetUs = offsetUs
                val format = TrackFormat(builder)
                this.first = format
                (this.third as SampleSink).format(format)
            }
            // Everything left in p is written as a single sample, and its metadata records that
            // same size.
            val size = p.bytesLeft()
            (this.third as SampleSink).sampleData(size, p)
            (this.third as SampleSink).sampleMetadata(sampleTimeUs, 1, size, 0, null)
        }
    }

    /**
     * The slots are cleared before the codec in first is released, so later queueInput calls fail
     * on the tracker check rather than writing to an old sink.
     */
    override fun releaseCodec() {
        this.second = null
        this.third = null
        (this.first as MediaCodec).release()
    }

    override fun onStart() {
        val playlistView = this.first as FriendPlaylistView
        // The empty view appears only when the playlist view is not closing and both the
        // collection's queue and the loaded PlaylistPage's queue have no items.
        if (!playlistView.isClosing && (this.second as AudioCollection).queue.items.isEmpty() && (playlistView.loader.result as PlaylistPage).queue.items.isEmpty()) {
            (this.third as RecyclerView).setVisibility(8)
            val textView = playlistView.viewFinder.findView("emptyView") as TextView
            textView.setText("\u041d\u0435\u0442 \u0430\u0443\u0434\u0438\u043e\u0437\u0430\u043f\u0438\u0441\u0435\u0439")
            textView.setVisibility(0)
        }
    }

    override fun onRetry(errorCode: Int) {
        val playlistView = this.first as FriendPlaylistView
        if (!playlistView.isClosing) {
            playlistView.showUi(false, false)
            var errorMessage = "\u041d\u0435 \u0443\u0434\u0430\u043b\u043e\u0441\u044c \u0437\u0430\u0433\u0440\u0443\u0437\u0438\u0442\u044c \u0430\u0443\u0434\u0438\u043e\u0437\u0430\u043f\u0438\u0441\u0438"
            // Codes 15, 30 and 201 select the second message; any other code keeps the default
            // one.
            if (errorCode == 15 || errorCode == 30 || errorCode == 201) {
                errorMessage = "\u0414\u043e\u0441\u0442\u0443\u043f \u043a \u0430\u0443\u0434\u0438\u043e\u0437\u0430\u043f\u0438\u0441\u044f\u043c \u0437\u0430\u043a\u0440\u044b\u0442"
            }
            // With nothing loaded, the message plus a suffix after a middle dot replaces the list
            // in the empty view; when items already exist, the list stays and the message goes to
            // a toast.
            if ((this.second as AudioCollection).queue.items.isEmpty()) {
                val fullMessage = "$errorMessage \u00B7 \u041F\u043E\u0432\u0442\u043E\u0440\u0438\u0442\u044C"
                (this.third as RecyclerView).setVisibility(8)
                val textView = playlistView.viewFinder.findView("emptyView") as TextView
                textView.setText(fullMessage)
                textView.setVisibility(0)
            } else {
                Toast.makeText(playlistView.context2, errorMessage, 0).show()
            }
        }
    }

    override fun onFinish() = finish()

    fun finish() {
        val playlistView = this.first as FriendPlaylistView
        if (!playlistView.isClosing) {
            val playlistPanel = playlistView.playlistPanel
            if (playlistPanel != null) {
                // Resets the panel to the first entry of playlistList, which must not be empty or
                // the index throws.
                playlistPanel.setPlaylist(playlistPanel.playlistList[0])
            }
            playlistView.showUi(false, false)
        }
    }

    /**
     * A failing mixer is released and logged while the main engine is left untouched. A failing
     * engine reports the error and its duration to the listener in third. An adapter that is
     * neither is ignored.
     */
    fun onPrepareError(mix: PlayerAdapter, e: Throwable?) {
        val engineProxy = first as EngineProxy
        if (engineProxy.mixer === mix) {
            engineProxy.releaseMixer()
            Log.w("StemMix", "Cannot prepare mix; original continues", e)
            return
        }
        if (engineProxy.isEngine(mix)) {
            val duration = mix.duration
            (third as PlaybackErrorListener).onError(e, duration)
        }
    }

    /**
     * Volume changes only when the current mix track's path equals track. The value is clamped to
     * 0..1, so 1.5 becomes 1 and -0.2 becomes 0.
     */
    fun setTrackVolume(track: String, volume: Float) {
        var player: PlayerAdapter? = currentMixTrack()
        if (player != null) {
            if (player.path != track) {
                player = null
            }
            if (player != null) {
                player.player.volume = volume.coerceIn(0f, 1f)
            }
        }
    }

    /**
     * Promotes the prepared mixer to main engine at the engine's current position and returns that
     * position, or null when the switch does not happen.
     */
    fun switchToMix(mix: PlayerAdapter, minPosition: Long, total: Long): Long? {
        val engineProxy = first as EngineProxy
        if (engineProxy.mixer === mix) {
            // Position 2000 gives 2000 * 44100 / 1000 = 88200. With total 90000 the remaining 1800
            // allows the switch; with total 89000 the remaining 800 is under 1024, so it does not.
            val position: Long = engineProxy.position * 44100 / 1000
            if (position >= minPosition && total - position >= 1024L) {
                mix.player.seekPosition = position
                val engineProxy2 = first as EngineProxy
                if (engineProxy2.mixer === mix) {
                    val engine = engineProxy2.engine
                    val wasPlaying = engine != null && engine.isPlaying()
                    // The old engine is detached and replaced before being paused and closed. The
                    // mix resumes only if the old engine was playing, so a paused session stays
                    // paused after the switch.
                    engineProxy2.mixer = null
                    engineProxy2.engine = mix
                    if (engine != null) {
                        engine.pause()
                    }
                    if (engine != null) {
                        engine.close()
                    }
                    if (wasPlaying) {
                        mix.resume()
                    }
                    return position
                }
            }
        }
        return null
    }

    /**
     * A line already buffered in third answers true without reading. A queued pending line is
     * taken next, as is, with no trimming or blank check.
     */
    override fun hasNextLine(): Boolean {
        if ((this.third as String?) == null) {
            val pending = this.second as ArrayDeque<String>
            if (!pending.isEmpty()) {
                this.third = pending.poll()!!
                return true
            }
            var trimmed: String
            do {
                val readLine = (this.first as BufferedReader).readLine()
                this.third = readLine
                if (readLine == null) {
                    return false
                }
                // Trimming removes every character up to and including space, control characters
                // too, and lines that trim to nothing are skipped. At end of stream third is left
                // null and false is returned.
                trimmed = readLine.trim { it <= ' ' }
                this.third = trimmed
            } while (trimmed.isEmpty())
        }
        return true
    }

    /**
     * Clearing third consumes the buffered line, so the next hasNextLine reads again; at end of
     * input this throws NoSuchElementException.
     */
    override fun nextLine(): String? {
        if (!hasNextLine()) {
            throw NoSuchElementException()
        }
        val next = this.third as String?
        this.third = null
        return next
    }

    fun showAudioMenu(playlist: AudioCollection, track: AudioTrack2, items: List<MenuItem>) {
        val activity = first as Main
        // Tracks with a local id get only the favourite toggle on top of the given items.
        if (track.hasLocalId()) {
            val mutableSet = ArrayList<MenuItem>(items)
            val favoriteIds = activity.serverBridge.favoriteIds
            // The label depends on whether localId is already in the server bridge's favoriteIds.
            val label = if (track.localId in favoriteIds) "\u0423\u0431\u0440\u0430\u0442\u044c \u0438\u0437 \u0438\u0437\u0431\u0440\u0430\u043D\u043D\u044B\u0445 \u0441\u0442\u0430\u043D\u0446\u0438\u0439" else "\u0414\u043E\u0431\u0430\u0432\u0438\u0442\u044C \u0432 \u0438\u0437\u0431\u0440\u0430\u043D\u043D\u044B\u0435 \u0441\u0442\u0430\u043D\u0446\u0438\u0438"
            val menuItem = MenuItem(label)
            menuItem.action = OptionClickListener(this, track, 0)
            mutableSet.add(menuItem)
            val window = activity.optionWindow
            if (window != null) {
                window.showList(mutableSet)
                window.show(false)
                return
            }
            return
        }
        val mutableSet2 = ArrayList<MenuItem>(items)
        // Only tracks that are not local files, in a non-guest session, get the full menu.
        if (!track.isLocalFile() && !activity.guest) {
            val similarItem = MenuItem("\u041d\u0430\u0439\u0442\u0438 \u043f\u043e\u0445\u043e\u0436\u0438\u0435")
            similarItem.action = OptionClickListener(this, track, 3)
            mutableSet2.add(similarItem)
            // Restricted tracks keep the similar and artist items but get no playlist, cache,
            // download, album or play-next items.
            if (!track.restricted) {
                val addItem = MenuItem("\u0414\u043E\u0431\u0430\u0432\u0438\u0442\u044C \u0432 \u043F\u043B\u0435\u0439\u043B\u0438\u0441\u0442")
                addItem.action = TrackActionTask(this, track, playlist)
                mutableSet2.add(addItem)
            }
            // Uncached tracks get cache and download items, cached ones a remove-from-cache item;
            // restricted tracks get neither, because the else branch also requires an unrestricted
            // track.
            if (!track.cached && !track.restricted) {
                var countItem = MenuItem("\u041A\u044D\u0448\u0438\u0440\u043E\u0432\u0430\u0442\u044C \u0430\u0443\u0434\u0438\u043E")
                countItem.action = TrackActionTask(this, playlist, track, 4)
                mutableSet2.add(countItem)
                countItem = MenuItem("\u0421\u043A\u0430\u0447\u0430\u0442\u044C \u0444\u0430\u0439\u043B")
                countItem.action = TrackActionTask(this, playlist, track, 5)
                mutableSet2.add(countItem)
            } else if (!track.restricted) {
                val countItem = MenuItem("\u0423\u0434\u0430\u043B\u0438\u0442\u044C \u0438\u0437 \u043A\u044D\u0448\u0430")
                countItem.action = TrackActionTask(this, playlist, track, 6)
                mutableSet2.add(countItem)
            }
            if (!track.artists.isEmpty() || !track.artist.isBlank()) {
                val countItem2 = MenuItem("\u041F\u043E\u043A\u0430\u0437\u0430\u0442\u044C \u0430\u0440\u0442\u0438\u0441\u0442\u0430")
                countItem2.action = OptionClickListener(this, track, 4)
                mutableSet2.add(countItem2)
            }
            if (track.album != null && !track.restricted) {
                val countItem3 = MenuItem("\u041E\u0442\u043A\u0440\u044B\u0442\u044C \u0430\u043B\u044C\u0431\u043E\u043C")
                countItem3.action = OptionClickListener(this, track, 5)
                mutableSet2.add(countItem3)
            }
            if (!track.restricted) {
                val countItem4 = MenuItem("\u0418\u0433\u0440\u0430\u0442\u044C \u0441\u043B\u0435\u0434\u0443\u044E\u0449\u0435\u0439")
                countItem4.action = OptionClickListener(this, track, 6)
                mutableSet2.add(countItem4)
            }
            if (!mutableSet2.isEmpty()) {
                val window2 = activity.optionWindow
                if (window2 != null) {
                    window2.showList(mutableSet2)
                }
                val window3 = activity.optionWindow
                if (window3 != null) {
                    window3.show(false)
                }
            }
            return
        }
        // Local files and guest sessions get only a play-next item, with action code 2 rather than
        // the 6 used in the full menu.
        val item = MenuItem("\u0418\u0433\u0440\u0430\u0442\u044C \u0441\u043B\u0435\u0434\u0443\u044E\u0449\u0435\u0439")
        item.action = OptionClickListener(this, track, 2)
        mutableSet2.add(item)
        val window4 = activity.optionWindow
        if (window4 != null) {
            window4.showList(mutableSet2)
            window4.show(false)
        }
    }

    /** The track menu with no extra items (SearchController). */
    fun show(track: AudioTrack2, playlist: AudioCollection) = showAudioMenu(playlist, track, emptyList())

    fun showPlaylistMenu(track: AudioTrack2, playlist: AudioCollection) {
        val addItem = ArrayList<MenuItem>()
        // The remove-from-playlist item appears only for playlists with a positive id; the cache
        // removal item is always added, and both get color -47814.
        if (playlist.id > 0) {
            val menuItem = MenuItem("\u0423\u0434\u0430\u043B\u0438\u0442\u044C \u0438\u0437 \u043F\u043B\u0435\u0439\u043B\u0438\u0441\u0442\u0430")
            menuItem.color = -47814
            menuItem.action = TrackActionTask(this, playlist, track, 1)
            addItem.add(menuItem)
        }
        val item = MenuItem("\u0423\u0434\u0430\u043B\u0438\u0442\u044C \u0438\u0437 \u043A\u044D\u0448\u0430")
        item.color = -47814
        item.action = TrackActionTask(this, playlist, track, 2)
        addItem.add(item)
        val activity = first as Main
        val flag = false
        val window = activity.optionWindow
        if (window != null) {
            window.showList(addItem)
        }
        val window2 = activity.optionWindow
        if (window2 != null) {
            window2.show(flag)
        }
    }

    fun showQuickMenu(track: AudioTrack2, playlist: AudioCollection) {
        val skipItem = MenuItem("\u0418\u0433\u0440\u0430\u0442\u044C \u0441\u043B\u0435\u0434\u0443\u044E\u0449\u0435\u0439")
        skipItem.action = OptionClickListener(this, track, 1)
        val items = arrayListOf(skipItem)
        // Cache removal is offered only for cached tracks with a positive audioId, and here it
        // uses action code 0 where showPlaylistMenu uses 2.
        if (track.cached && track.audioId > 0) {
            val deleteItem = MenuItem("\u0423\u0434\u0430\u043B\u0438\u0442\u044C \u0438\u0437 \u043A\u044D\u0448\u0430")
            deleteItem.action = TrackActionTask(this, playlist, track, 0)
            items.add(deleteItem)
        }
        val activity = first as Main
        val flag = false
        val window = activity.optionWindow
        if (window != null) {
            window.showList(items)
            window.show(flag)
        }
    }

    /** Name MiniTrackSwipe uses for loadThumbnail. */
    fun load(track: AudioTrack2, playlist: AudioCollection, smallImage: Boolean) = loadThumbnail(track, playlist, smallImage)

    fun loadThumbnail(track: AudioTrack2, playlist: AudioCollection, smallImage: Boolean) {
        // Returns at once when first holds no ImageView.
        val imageView = first as ImageView? ?: return
        val activity = third as Main
        val imageLoader = second as ImageLoader
        if (track.cached) {
            // Cached local files load from their url with a size of 256 applied by
            // LkmpUtils.withImageSize, always passing false as the last flag; other cached tracks
            // load through displayRaw by playback key.
            if (track.isLocalFile()) {
                imageLoader.displayById(
                    activity.smallAlbumCover,
                    imageView,
                    LkmpUtils.withImageSize(256, track.url),
                    track.idKey,
                    false
                )
                return
            } else {
                imageLoader.displayRaw(
                    activity.smallAlbumCover,
                    track.getPlaybackKey(),
                    imageView,
                    null
                )
                return
            }
        } else {
            val album = track.album
            if (album != null) {
                // smallThumb must not be null here, and the album thumbnail is used only when
                // non-empty.
                if (album.smallThumb!!.length > 0) {
                    imageLoader.displayById(
                        activity.smallAlbumCover,
                        imageView,
                        track.album?.smallThumb!!,
                        track.idKey,
                        smallImage
                    )
                } else {
                    // Before the placeholder cover is set, a small-image request also removes the
                    // view from the loader's imageViews.
                    if (smallImage) {
                        imageLoader.imageViews.remove(imageView)
                    }
                    val d = activity.smallAlbumCover
                    imageView.setImageDrawable(d)
                }
                track.album?.largeThumb!!
            } else {
                if (smallImage) {
                    imageLoader.imageViews.remove(imageView)
                }
                val d2 = activity.smallAlbumCover
                imageView.setImageDrawable(d2)
            }
        }
    }

    fun onPermissionsResult(requestCode: Int, permissions: Array<String>?, grantResults: IntArray) {
        // Listeners are looked up by request code in the HashMap held in third; the entry is left
        // in the map after the call.
        val stateListener = (this.third as HashMap<*, *>)[requestCode] as StateListener?
        if (stateListener != null) {
            // Reports true only when there is at least one result and every result is 0, so an
            // empty result array reports false.
            stateListener.onStateChanged(grantResults.isNotEmpty() && grantResults.all { it == 0 })
        }
    }

    fun requestPermissions(permissions: Array<String>, title: String?, message: String?, listener: StateListener?) {
        // Masking the current millis keeps the low 28 bits, so the code is non-negative and at
        // most 268435455.
        val requestCode = (System.currentTimeMillis() and 0xFFFFFFFL).toInt()
        val pendingRequests = ArrayList<String>()
        for (permission in permissions) {
            // Only permissions whose check result is not 0 are requested again.
            if (LkmpUtils.checkPermission(this.first as Main, permission) != 0) {
                pendingRequests.add(permission)
            }
        }
        // When everything is already granted, no dialog appears and the listener, which must be
        // non-null here, gets true at once.
        if (pendingRequests.isEmpty()) {
            listener!!.onStateChanged(true)
            return
        }
        // The dialog uses the activity in second. The positive button passes the code, listener
        // and pending list to PermissionClickListener; the negative button passes the listener to
        // DialogCancelListener.
        val builder = AlertDialog.Builder(this.second as Activity?)
        builder.setTitle(title).setCancelable(true).setMessage(message).setPositiveButton("\u0414\u0430\u043B\u0435\u0435", PermissionClickListener(this, requestCode, listener, pendingRequests)).setNegativeButton("\u041E\u0442\u043C\u0435\u043D\u0430", DialogCancelListener(2, listener))
        builder.create().show()
    }

    fun installRelease(release: ModuleManifest, file: File) {
        // The archive's length and sha256 must match the release before anything on disk changes.
        if (file.length() != release.archiveBytes || ColorMath.sha256File(file) != release.archiveSha256) {
            throw IllegalArgumentException("\u0417\u0430\u0433\u0440\u0443\u0437\u043a\u0430 \u043f\u043e\u0432\u0440\u0435\u0436\u0434\u0435\u043d\u0430")
        }
        // releaseDir rejects a malformed installPath before the old directory is deleted.
        val releaseDir = releaseDir(release.installPath)
        if (releaseDir.exists()) {
            releaseDir.deleteRecursively()
        }
        // Extraction goes into a fresh, randomly named stage directory beside installed, so an
        // incomplete archive never appears under a release path.
        val stageDir = File(this.second as File, "stage-" + UUID.randomUUID())
        stageDir.mkdirs()
        try {
            // The map gives each listed path its expected size and hash, and seen collects the
            // names actually met.
            val map = release.files.associateBy { it.path }
            val seen = HashSet<String>()
            ZipInputStream(BufferedInputStream(FileInputStream(file), 8192)).use { zip ->
                while (true) {
                    val entry = zip.nextEntry ?: break
                    // Every entry must be a plain file with a name ColorMath.isSafeRelativePath accepts, and no
                    // name may appear twice. Directory entries are rejected, not skipped.
                    if (entry.isDirectory || !ColorMath.isSafeRelativePath(entry.name) || !seen.add(entry.name)) {
                        throw IllegalArgumentException("\u041d\u0435\u043a\u043e\u0440\u0440\u0435\u043a\u0442\u043d\u044b\u0439 \u0430\u0440\u0445\u0438\u0432")
                    }
                    // manifest.json is capped at the byte length of release.manifest, manifest.sig
                    // at that of release.sha512, and every other entry at its listed size; an
                    // unlisted name throws IllegalStateException.
                    val limit: Long = when (entry.name) {
                        "manifest.json" -> release.manifest.size.toLong()
                        "manifest.sig" -> release.sha512.size.toLong()
                        else -> (map[entry.name] ?: throw IllegalStateException("\u041d\u0435\u0438\u0437\u0432\u0435\u0441\u0442\u043d\u044b\u0439 \u0444\u0430\u0439\u043b")).size
                    }
                    val target = File(stageDir, entry.name)
                    target.parentFile!!.mkdirs()
                    var written: Long = 0
                    FileOutputStream(target).use { out ->
                        val buffer = ByteArray(65536)
                        while (true) {
                            val read = zip.read(buffer)
                            if (read < 0) {
                                break
                            }
                            // The limit is checked before each chunk is written. With a limit of
                            // 100000, the first 65536-byte chunk passes and the second brings the
                            // total to 131072, which fails before it is written.
                            written += read
                            require(written <= limit)
                            out.write(buffer, 0, read)
                        }
                        // The data is synced to storage before the stream closes.
                        out.fd.sync()
                    }
                    // Each entry must reach its exact size. The two manifest files must then match
                    // the release bytes exactly, and every other file must match its listed
                    // sha256.
                    require(written == limit)
                    when (entry.name) {
                        "manifest.json" -> require(Arrays.equals(target.readBytes(), release.manifest))
                        "manifest.sig" -> require(Arrays.equals(target.readBytes(), release.sha512))
                        else -> require(ColorMath.sha256File(target) == map.getValue(entry.name).sha256)
                    }
                    // Each extracted file must be made read-only, or the install fails.
                    check(target.setReadOnly())
                    zip.closeEntry()
                }
            }
            // The names seen must equal the listed paths plus the two manifest files exactly, so a
            // missing file fails even though every entry present was valid.
            if (seen != map.keys + setOf("manifest.json", "manifest.sig")) {
                throw IllegalArgumentException("\u0410\u0440\u0445\u0438\u0432 \u043d\u0435\u043f\u043e\u043b\u043d\u044b\u0439")
            }
            // release.json, which loadReleases uses to find installed releases, is written only
            // after all checks pass.
            File(stageDir, "release.json").writeText(release.json.toString())
            releaseDir.parentFile!!.mkdirs()
            // The parent directories must exist for the rename; a failed rename throws.
            if (!stageDir.renameTo(releaseDir)) {
                throw IllegalStateException("\u041d\u0435 \u0443\u0434\u0430\u043b\u043e\u0441\u044c \u0443\u0441\u0442\u0430\u043d\u043e\u0432\u0438\u0442\u044c \u043c\u043e\u0434\u0443\u043b\u044c")
            }
        } finally {
            // The stage directory is deleted on both success and failure; after a successful
            // rename nothing remains at its old path.
            stageDir.deleteRecursively()
        }
    }

    fun verifyModules(release: ModuleManifest) {
        for (moduleFile in release.files) {
            val file = File(releaseDir(release.installPath), moduleFile.path)
            // The cheap existence and length checks come first, so a file is hashed only when its
            // size matches. The first bad file throws, naming its path.
            if (!file.isFile || file.length() != moduleFile.size || ColorMath.sha256File(file) != moduleFile.sha256) {
                throw IllegalArgumentException("\u0424\u0430\u0439\u043b \u043c\u043e\u0434\u0443\u043b\u044f \u043f\u043e\u0432\u0440\u0435\u0436\u0434\u0451\u043d: " + moduleFile.path)
            }
        }
    }

    /**
     * Walks the name/version/build levels under installed and deletes every build directory except
     * the live one, compared by canonical path; a null liveVersion deletes them all.
     */
    fun cleanCache(liveVersion: String?) {
        val list = (this.third as File).listFiles()
        if (list != null) {
            for (nameDir in list) {
                val list2 = nameDir.listFiles()
                if (list2 != null) {
                    for (versionDir in list2) {
                        val list3 = versionDir.listFiles()
                        if (list3 != null) {
                            for (buildDir in list3) {
                                // releaseDir runs once per build directory, so a liveVersion that
                                // fails its pattern throws at the first build met.
                                if (liveVersion == null || buildDir.canonicalPath != releaseDir(liveVersion).canonicalPath) {
                                    buildDir.deleteRecursively()
                                }
                            }
                        }
                        // Version and name directories left empty after the deletions are removed
                        // as well.
                        val list4 = versionDir.listFiles()
                        if (list4 == null || list4.isEmpty()) {
                            versionDir.delete()
                        }
                    }
                }
                val list5 = nameDir.listFiles()
                if (list5 == null || list5.isEmpty()) {
                    nameDir.delete()
                }
            }
        }
    }

    fun releaseDir(key: String): File {
        // Keys must be name/number/build. The name is a lowercase letter plus up to 47 lowercase
        // letters, digits or hyphens; the number has 1 to 10 digits with no leading zero; the
        // build is 1 to 24 letters, digits, underscores or hyphens. For example, "stems/3/b1"
        // passes and "Stems/03/b1" fails.
        val pattern = Pattern.compile("[a-z][a-z0-9-]{0,47}/[1-9][0-9]{0,9}/[A-Za-z0-9_-]{1,24}")
        if (pattern.matcher(key).matches()) {
            val root = this.third as File
            val file = File(root, key)
            val canonicalPath = file.canonicalPath
            // The canonical path resolves symbolic links and must lie strictly inside the
            // installed root. The pattern alone already excludes "..".
            val startsWith = canonicalPath.startsWith(root.canonicalPath + File.separator)
            if (startsWith) {
                return file
            }
            throw IllegalArgumentException("Failed requirement.")
        }
        throw IllegalArgumentException("Failed requirement.")
    }

    /** Name StemMixPanel uses for currentMixTrack. */
    fun current(): PlayerAdapter? = currentMixTrack()

    /** currentMixTrack under the name the service reads. */
    val trackController: PlayerAdapter?
        get() = currentMixTrack()

    fun currentMixTrack(): PlayerAdapter? {
        val engineProxy = first as EngineProxy
        // Prefers the mixer and falls back to the main engine; returns null when the chosen one is
        // not a PlayerAdapter.
        var current: PlaybackEngine? = engineProxy.mixer
        if (current == null) {
            current = engineProxy.engine
        }
        return current as? PlayerAdapter
    }

    fun isCurrentTrack(track: String): Boolean {
        val engineProxy = this.first as EngineProxy
        var mixer: PlayerAdapter? = engineProxy.mixer
        if (!PlayerChecks.isActive(mixer)) {
            mixer = null
        }
        // Returns true only for an active mixer whose path equals track, and in that case also
        // releases the mixer; a missing mixer gives a null path and so returns false.
        if (mixer?.path != track) {
            return false
        }
        engineProxy.releaseMixer()
        return true
    }

    fun saveSwipeState(state: Int) {
        (this.third as ViewBinderHelper).savedStates.put(this.first as String, state)
        if ((this.third as ViewBinderHelper).singleOpen) {
            val viewBinderHelper = this.third as ViewBinderHelper
            val key = this.first as String
            val swipeRevealLayout = this.second as SwipeRevealLayout
            synchronized(viewBinderHelper.lock) {
                var openCount = 0
                // Counts saved states equal to 2 or 3. For example, with a at 3 and b just stored
                // as 2 the count is 2, so a is set to 0 and a's layout is closed.
                for (value in viewBinderHelper.savedStates.values) {
                    if (value != 2 && value != 3) {
                        continue
                    }
                    openCount++
                }
                if (openCount > 1) {
                    for (entry in viewBinderHelper.savedStates.entries) {
                        if (entry.key != key) {
                            entry.setValue(0)
                        }
                    }
                    for (layout in viewBinderHelper.layouts.values) {
                        if (layout !== swipeRevealLayout) {
                            layout.close(true)
                        }
                    }
                }
            }
        }
    }

    companion object {
        @JvmStatic
        fun resolveCredit(l: ResultCallback?, controller: AudioController, artist: Artist) {
            if (artist.domain.isBlank() && artist.artistId.isBlank()) {
                val name = artist.name
                if (!name.isBlank()) {
                    l!!.invoke(SearchScreen(controller.first as Main, controller.second as ViewGroup, name))
                    return
                }
                (controller.first as Main).showToast("\u0423 \u0442\u0440\u0435\u043a\u0430 \u043d\u0435 \u0443\u043a\u0430\u0437\u0430\u043d \u0438\u0441\u043f\u043e\u043b\u043d\u0438\u0442\u0435\u043b\u044c")
                return
            }
            l!!.invoke(ArtistScreen(controller.second as ViewGroup, artist, "", ""))
        }
    }
}
