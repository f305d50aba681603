/*
 * Runs a streaming mix: it requests mix settings and batches of up to 20 tracks from the VK API,
 * and keeps the mix's load state in a LiveData. requestStream is the entry point. It checks for a
 * valid session, reuses a recent mix or joins a start already in flight, and otherwise builds a
 * fresh collection and calls loadTrack, which submits a LoadStreamTask on a single background
 * thread. A waiting start ends in finishLoad, which clears the loading flag and reports to the
 * saved callback. cancelPending and reset bump counters so that earlier work differs from current
 * work.
 */
package app.playback

import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import api.VkApiClient
import app.album.AudioCollection
import app.album.AudioTrack2
import app.functions.ResultCallback
import app.observable.LiveData
import credentials.SessionInfo
import org.json.JSONObject
import app.worker.MediaUtils
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.Future
import org.json.JSONException
import sylario.lkmp.VKMPLite
import sylario.lkmp.space.http.PostParams

/** The mix state and its settings, artist source and start callback under this file's names. */
typealias Engine = StreamState
typealias SwitchListener = StreamSettings
typealias MixSource = ArtistMix

/** Copy with this file's names: loading = starting (a mix is starting), message = error. */
fun StreamState.copy(
    settings: StreamSettings? = this.settings,
    loading: Boolean = this.starting,
    message: String? = this.error
): StreamState = StreamState(settings, loadingSettings, loading, applying, message)

/** While settings are being applied a new start is refused (ApplySettingsTask starts the list). */
val StreamState.disabled: Boolean
    get() = applying

/** The selection as request options (category id to selected option ids). */
fun StreamSettings.toOptions(): LinkedHashMap<String, Any> = toSelectedMap() as LinkedHashMap<String, Any>

/**
 * Private aliases for the artist mix id and display title.
 */
private val ArtistMix.artistId: String
    get() = id
private val ArtistMix.name: String
    get() = title

private fun parseMixSettings(json: JSONObject): StreamSettings? = q0.h_2.l(json)
private fun toJsonString(map: LinkedHashMap<String, Any>): String = q0.h_2.k(map)

/**
 * Stream mix logic: fetches mix tracks from the VK API and manages the mix state (StreamMixController
 * and MixStreamController are the one class).
 */
class MixStreamController(@JvmField val service: MediaPlaybackService, @JvmField val playbackQueue: PlaybackController) {

    // The request helpers take the client as a parameter and keep no controller state.
    companion object {

        /** The mix settings (fetchMixSettings) under the name PrepareSettingsTask uses. */
        @JvmStatic
        fun prepare(client: VkApiClient): StreamSettings? = fetchMixSettings(client)

        @JvmStatic
        fun fetchMixSettings(client: VkApiClient): SwitchListener? {
            try {
                val msg = PostParams()
                msg.set("need_user_settings", 1)
                val res = client.executeWithRetry("audio.getStreamMixSettings", msg)
                if (!res.failed) return parseMixSettings(res.json)
            } catch (e: Exception) {}
            return null
        }

        @JvmStatic
        fun fetchMixTracks(client: VkApiClient, settings: LinkedHashMap<String, Any>?, artistSource: MixSource?): ArrayList<AudioTrack2>? {
            try {
                val msg = PostParams()
                msg.set("count", 20)
                if (artistSource != null) {
                    msg.set("mix_id", "artist_mix")
                    msg.set("entity_id", artistSource.artistId)
                } else if (settings != null) {
                    msg.set("options", toJsonString(settings))
                }
                val res = client.executeWithRetry("audio.getStreamMixAudios", msg)
                val audios = res.json.optJSONArray("response")
                if (res.failed || audios == null) return null
                // Items that fail to parse are skipped one at a time, and restricted tracks and
                // those rejected by the url check are dropped.
                val parsed = buildList<AudioTrack2> {
                    for (i in 0 until audios.length()) {
                        val item = audios.optJSONObject(i) ?: continue
                        try {
                            val track = MediaUtils.parseAudio(item, null, "photo_135", "photo_600")
                            if (!track.isRestricted && !M0.e_2.l0(track.url)) add(track)
                        } catch (e: JSONException) {
                        } catch (e: IllegalArgumentException) {}
                    }
                }
                // Duplicates by release key are removed, keeping the first occurrence, so fewer
                // than 20 tracks may be returned; any other exception makes the whole call return
                // null.
                val seen = HashSet<String>()
                val unique = ArrayList<AudioTrack2>()
                for (track in parsed) {
                    if (seen.add(track.getReleaseKey())) unique.add(track)
                }
                return unique
            } catch (e: Exception) {}
            return null
        }
    }

    @JvmField
    val executor: ExecutorService = Executors.newSingleThreadExecutor()
    @JvmField
    val mainHandler: Handler = Handler(Looper.getMainLooper())
    
    // Incremented by cancelPending. loadTrack hands its current value to the task, so after a
    // cancel the task's id no longer equals requestId.
    @JvmField
    var requestId: Int = 0
    @JvmField
    val stateHolder: LiveData<StreamState> = LiveData(StreamState(0))
    @JvmField
    var currentTrack: AudioCollection? = null
    @JvmField
    var mixSource: MixSource? = null
    // Incremented only by reset, once per discarded mix.
    @JvmField
    var generation: Int = 0
    @JvmField
    var api: VkApiClient? = null
    // Set when a load is submitted and cleared by cancelPending; while it is set, loadTrack does
    // nothing.
    @JvmField
    var loading: Boolean = false
    @JvmField
    var pendingCallback: ResultCallback? = null
    // True while a start from requestStream waits for its first load; finishLoad clears it.
    @JvmField
    var pending: Boolean = false
    // When set and the queue is non-empty, a recent repeat request plays the first item instead of
    // reloading.
    @JvmField
    var prefetched: Boolean = false
    // playbackQueue.requestCount when the start began; a later request can join that start only
    // while the count is unchanged.
    @JvmField
    var savedRevision: Int = 0
    // Compared with elapsedRealtime to decide whether the current mix is recent enough to reuse.
    @JvmField
    var lastLoadTime: Long = 0L
    @JvmField
    var loadFuture: Future<*>? = null
    @JvmField
    var disposed: Boolean = false

    /** The screen following the mix, if any (dropped when clients unbind). */
    @JvmField
    var listener: Any? = null

    /** disposed under the name the mix tasks of the player use. */
    val released: Boolean
        get() = disposed

    /** The state under the name the stream screen observes. */
    val state: LiveData<StreamState>
        get() = stateHolder

    /** The mix collection under the name PlaybackController uses. */
    val playlist: AudioCollection?
        get() = currentTrack

    /** requestStream under the name the stream controls use. */
    fun start(source: MixSource?, callback: ResultCallback) = requestStream(source, callback)

    /** loadTrack under the name PlaybackController uses (refill of a downloaded mix). */
    fun loadMore(token: Int, append: Boolean) = loadTrack(token, append)

    // Returns null once disposed. A cached client is kept while its credentials still match the
    // stored session, and a mismatch resets the whole mix first. If no session can be read, a
    // sign-in message is posted and null is returned.
    fun ensureApi(): VkApiClient? {
        if (disposed) return null
        val cached = api
        if (cached != null) {
            if (isSessionValid(cached)) return cached
            this.reset()
        }
        val newApi = VkApiClient(service.applicationContext, (service.application as VKMPLite).getStorageUtil())
        if (!(service.application as VKMPLite).getStorageUtil().R(newApi.credentials)) {
            stateHolder.postValue(stateHolder.value!!.copy(message = "Войдите в VK, чтобы включить стрим"))
            return null
        }
        api = newApi
        return newApi
    }

    fun cancelPending() {
        // Bumping the id and cancelling with interruption detaches any running load. A start that
        // was still waiting is then ended as a failure, and its callback receives false.
        requestId++
        loadFuture?.cancel(true)
        loadFuture = null
        loading = false
        if (pending || pendingCallback != null) finishLoad(null, false)
    }

    fun reset() {
        cancelPending()
        // Unlike cancelPending, this also drops the collection, source and client and posts a
        // fresh state.
        generation++
        currentTrack = null
        mixSource = null
        prefetched = false
        api = null
        stateHolder.postValue(StreamState(0))
    }

    fun finishLoad(error: String?, success: Boolean) {
        // The callback is taken and cleared before it is invoked, so a callback that starts a new
        // request keeps its own pendingCallback.
        val cb = pendingCallback
        pendingCallback = null
        pending = false
        stateHolder.postValue(stateHolder.value!!.copy(loading = false, message = error))
        cb?.onResult(success)
    }

    fun loadTrack(token: Int, append: Boolean) {
        if (loading) return
        val track = currentTrack ?: return
        val client = api ?: return
        // An expired session stops playback only if this mix is the current source, then discards
        // the mix.
        if (!isSessionValid(client)) {
            if (playbackQueue.isCurrentSource(track)) playbackQueue.stop()
            reset()
            return
        }
        val currentRequestId = requestId
        // Settings are converted to request options now, so later changes do not affect this load.
        val settings = stateHolder.value!!.settings?.toOptions()
        val source = mixSource
        loading = true
        val future = executor.submit(LoadStreamTask(this, client, settings, source, currentRequestId, append, track, token))
        loadFuture = future
    }

    fun buildTrack(): AudioCollection {
        val source = mixSource
        // The id depends on the source, so artist id "42" gives "VK_ARTIST_STREAM_42", and no
        // source gives "VK_STREAM".
        val collectionId = if (source != null) "VK_ARTIST_STREAM_${source.artistId}" else "VK_STREAM"
        val title = mixSource?.let { "Микс: ${it.name}" } ?: "Мой стрим"
        val track = AudioCollection(collectionId, title)
        track.isDownloaded = true
        return track
    }

    fun isSessionValid(client: VkApiClient): Boolean {
        val curr = SessionInfo()
        val app = service.application as VKMPLite
        // Valid only if the stored session can be read and its userId and token both equal the
        // client's.
        return app.getStorageUtil().R(curr) && curr.userId == client.credentials.userId && curr.token == client.credentials.token
    }

    fun requestStream(source: MixSource?, callback: ResultCallback) {
        val client = ensureApi() ?: run { callback.onResult(false); return }
        if (stateHolder.value!!.disabled) { callback.onResult(false); return }
        val sameSource = mixSource == source
        // Joins a same-source start that is still loading, as long as no other playback request
        // came since; the newer callback replaces the earlier one.
        if (sameSource && loading && pending && savedRevision == playbackQueue.requestCount) {
            pendingCallback = callback
            return
        }
        val track = currentTrack
        // Reuse needs the same source (null equals null for the personal stream) and the last load
        // less than 72000000 ms, or 20 hours, ago.
        val recent = sameSource && track != null && SystemClock.elapsedRealtime() - lastLoadTime < 72000000L
        if (recent) {
            if (playbackQueue.isCurrentSource(track!!)) {
                playbackQueue.advance()
                callback.onResult(playbackQueue.engineActive)
                return
            }
            if (prefetched && track.queue.items.isNotEmpty()) {
                prefetched = false
                playbackQueue.play(track.getAudio(0), track)
                callback.onResult(playbackQueue.engineActive)
                return
            }
        }
        // cancelPending must run before pending and pendingCallback are set, or its finishLoad
        // would fail the new callback.
        cancelPending()
        api = client
        mixSource = source
        currentTrack = buildTrack()
        prefetched = false
        savedRevision = playbackQueue.requestCount
        pending = true
        pendingCallback = callback
        stateHolder.postValue(stateHolder.value!!.copy(loading = true, message = null))
        loadTrack(0, true)
    }
}
