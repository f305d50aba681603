/*
 * Runs audio playback as an Android service. It owns a playback controller (mPlaySession), an
 * engine proxy (equalizer) that drives whichever engine prepareTrack hands it, and a mix
 * controller (trackQueue), and it publishes position and state to a media session, the bound
 * remote controller and a foreground notification. onCreate must run first, because it builds the
 * equalizer database, effect settings, controller, stream mix, receivers, notification channel and
 * media session that the other methods use. A track goes through prepareTrack; its progress is
 * then read by getCurrentPosition and pushed out by updateWidgetProgress and updatePlaybackState,
 * and progressTick repeats this every second on the main handler. Most entry points return early
 * once destroyed is set, which onDestroy does before it tears anything down.
 */
package app.playback

import android.app.Notification
import android.app.PendingIntent
import android.app.Service
import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.content.SharedPreferences
import android.graphics.Bitmap
import android.media.AudioFocusRequest
import android.media.AudioManager
import android.os.Build
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.os.PowerManager
import android.os.RemoteException
import android.os.SystemClock
import android.support.v4.media.session.PlaybackStateCompat
import android.support.v4.media.session.IMediaControllerCallback
import android.support.v4.media.session.l_2
import android.support.v4.media.session.q_2
import android.util.Log
import androidx.core.graphics.drawable.IconCompat
import app.album.AudioState
import app.album.AudioTrack2
import app.album.AudioCollection
import app.observable.LiveData
import app.audio.AudioController
import app.callbacks.CallbackAdapter
import app.catalog2.RadioInfoCache
import app.codec.EffectsCodec
import app.common.registerReceiverCompat
import app.effects.NativeEffectsSettings
import app.equalizer.storage.EqualizerDatabase
import app.media.hls.TrackHandler
import app.layout2.ViewStateHelper
import app.render.DispatchTask
import app.settings.PlayerSettings
import app.modules.TaskRunnable
import app.callbacks.SwitchCallback
import app.modules.AudioPlayer
import app.modules.AudioService
import app.modules.EngineCallback
import app.modules.EngineStartTask
import app.modules.ErrorHandler
import app.modules.ModuleAccount
import app.modules.ModuleManager
import app.modules.StemCache
import app.modules.StemEntry
import app.stems.PlaybackOutput
import app.stems.PlayState
import app.stems.TrackKey
import kotlin.jvm.internal.Ref
import app.ui.DefaultValueSupplier
import app.ui.UiRunnable
import app.worker.PlatformCompat
import java.io.File
import java.util.ArrayList
import java.util.Collections
import java.util.concurrent.Future
import kotlin.math.abs
import app.util.ExecutorHolder as ExecutorKit
import sylario.lkmp.Main
import sylario.lkmp.VKMPLite
import sylario.lkmp.service.MediaControlReceiver

/**
 * The service is its own audio focus listener, so focus changes arrive at onAudioFocusChange.
 * Subclasses must supply createPlayer.
 */
abstract class MediaPlaybackService : Service(),
    AudioManager.OnAudioFocusChangeListener {

    @JvmField
    val binder = ServiceBinder(this)
    @JvmField
    val eqBands = ArrayList(Collections.nCopies(19, 0f))
    @JvmField
    val eqPresetKey = "eq5"

    @JvmField
    var ducked = false

    val streamMixLazy by lazy(DefaultValueSupplier(5))

    /**
     * This is cast to AudioFocusRequest only on API 26 and up, in abandonAudioFocus. Older
     * versions abandon focus through the listener instead.
     */
    val audioFocusRequestLazy by lazy(ServiceProvider(this, 8))

    @JvmField
    val equalizer = EngineProxy().apply {
        settings = NativeEffectsSettings()
        bands = ArrayList<Float>(19).apply {
            for (index in 0 until 19) {
                add(0f)
            }
        }
    }

    /**
     * onCreate replaces this with the parsed stored settings. setEffectSettings replaces it with
     * the sanitized copy it gives to the engine.
     */
    @JvmField
    var effectSettings = NativeEffectsSettings()

    /**
     * prepareTrack uses this engine for tracks that have no local id.
     */
    val playerLazy by lazy(ServiceProvider(this, 0))

    /**
     * prepareTrack uses this engine for tracks that have a local id.
     */
    val offloadPlayerLazy by lazy(ServiceProvider(this, 1))

    @JvmField
    val trackQueue = AudioController(
        equalizer,
        ServiceProvider(this, 2),
        CallbackAdapter(3, this)
    )

    @JvmField
    var pendingTrackIndex = -1
    @JvmField
    var startIndex = -1

    /** The track whose position an engine error saved (with startIndex) for a later restart. */
    @JvmField
    var track: AudioTrack2? = null

    /**
     * Whether a resume fades in through fader. No engine takes a volume ramp yet, so nothing sets
     * it and resumes start at full volume.
     */
    @JvmField
    var fadeOnResume = false

    @JvmField
    val fader: android.animation.ValueAnimator = android.animation.ValueAnimator.ofFloat(0f, 1f).setDuration(300L)

    @JvmField
    var destroyed = false

    /** destroyed under the name the catalog cards read. */
    val released: Boolean get() = destroyed

    @JvmField
    val progressTick = DispatchTask(8, this)

    @JvmField
    var lastSeekTime = 0L
    @JvmField
    var lastPosition = 0
    @JvmField
    var seekTarget = -1
    @JvmField
    var pendingStart = false
    @JvmField
    var foregroundActive = false

    /**
     * The directory that prepareTrack checks for a cached copy named "_vk_" plus the playback key.
     */
    val cacheDirLazy by lazy(ServiceProvider(this, 3))

    @JvmField
    val handler = Handler(Looper.getMainLooper())

    @JvmField
    val logTag = "LKMPMediaService"

    val notificationHelperLazy by lazy(ServiceProvider(this, 4))

    val notificationHelper: MediaNotificationHelper
        get() = notificationHelperLazy as MediaNotificationHelper

    val remoteSessionLazy by lazy(ServiceProvider(this, 5))

    lateinit var mOnlineSession: ViewStateHelper

    @JvmField
    val artworkLoader = RadioInfoCache()
    @JvmField
    var currentTrack: AudioTrack2? = null
    @JvmField
    var artworkKey = ""
    @JvmField
    var trackVersion = 0L
    @JvmField
    var artwork: Bitmap? = null
    @JvmField
    var artworkTask: Future<*>? = null
    @JvmField
    var notificationQueued = false
    @JvmField
    var mediaSession: q_2? = null
    lateinit var audioManager: AudioManager
    @JvmField
    var wakeLock: PowerManager.WakeLock? = null
    @JvmField
    var sleepTimerMillis = 0L
    @JvmField
    var playing = false
    /** The app's player settings (Main's global settings), handed over on connect under this name. */
    @JvmField
    var callState: PlayerSettings? = null
    var playerSettings: PlayerSettings?
        get() = callState
        set(value) {
            callState = value
        }

    /**
     * Opened in onCreate on the file "eqdb" inside the audios directory, and closed in onDestroy
     * after the engine.
     */
    lateinit var eqDataBase: EqualizerDatabase
    lateinit var mPlaySession: PlaybackController
    @JvmField
    var remoteController: AudioState? = null

    lateinit var streamMix: MixStreamController

    @JvmField
    val updateRunnable = PriorityTask(0, this)

    lateinit var nextIcon: IconCompat
    lateinit var playIcon: IconCompat
    lateinit var closeIcon: IconCompat
    lateinit var previousIcon: IconCompat
    lateinit var pauseIcon: IconCompat
    @JvmField
    var keepAlive: Boolean = false

    /** The queue and the online session under the names callers use (Java: getPlaySession()). */
    val playSession: PlaybackController
        get() = mPlaySession
    /**
     * Without the JvmName, this property's getter would share its JVM signature with the
     * getOnlineSession() function below. The rename lets both exist.
     */
    @get:JvmName("onlineSessionProperty")
    val onlineSession: ViewStateHelper
        get() = mOnlineSession

    /** The queue under the name the vocals panel calls (StemMixPanel). */
    fun playback(): PlaybackController = mPlaySession

    /** The online session as Java and the friend playlist view call it. */
    fun getOnlineSession(): ViewStateHelper = mOnlineSession

    /** The queue and the online session as callers of Main.player call them. */
    fun controller(): PlaybackController = mPlaySession

    /** The play session under the name the mini player's swipe plays a track through. */
    fun getPlayer(): PlaybackController = mPlaySession

    /** The online engine (the stream screen pauses it while "my stream" plays). */
    fun getStreamPlayer(): StreamPlayer = playerLazy as StreamPlayer

    /** The stream screen's stop: ends the stream mix and playback. */
    fun stopStream() = stopPlayback()

    /** The collection the player shows as current (the page loader's state, set on connect). */
    val currentCollection: LiveData<AudioCollection?>
        get() = remoteController?.currentPlaylist ?: LiveData(null)

    /** setEffectSettings under the name the preset actions call. */
    fun applyEffects(settings: NativeEffectsSettings, persist: Boolean) = setEffectSettings(settings, persist)
    /**
     * Returns the online session, the same object as onlineSession and getOnlineSession().
     */
    fun queue(): ViewStateHelper = mOnlineSession

    /** The equalizer database under the name PlayerCommandReceiver uses. */
    val eqDatabase: EqualizerDatabase
        get() = eqDataBase

    /** The notification icons under the names MediaNotifier reads. */
    val notify_ic_pause: IconCompat
        get() = pauseIcon
    val notify_ic_play: IconCompat
        get() = playIcon
    val notify_ic_next: IconCompat
        get() = nextIcon
    val notify_ic_previous: IconCompat
        get() = previousIcon
    val notify_ic_close: IconCompat
        get() = closeIcon

    /** startForegroundPlayback2 under the name TrackHandler uses. */
    fun startForegroundPlayback(restart: Boolean): Boolean = startForegroundPlayback2(restart)

    @JvmField
    val noisyReceiver = PlayerCommandReceiver(this, 0)
    @JvmField
    val mediaButtonReceiver = PlayerCommandReceiver(this, 1)
    @JvmField
    val eqReceiver = PlayerCommandReceiver(this, 3)
    @JvmField
    val sleepReceiver = PlayerCommandReceiver(this, 2)

    init {

        Log.d(logTag, "Start Service")
    }

    fun updateWidgetProgress() {
        // This pushes nothing unless playback is on. Both values go to the bound controller with
        // setValue, so it must run on the main thread.
        if (playing) {
            // The engines report the duration in seconds through getAudioSessionId (PlaybackEngine's
            // getDuration is the position).
            val engineDuration = equalizer.getAudioSessionId()
            var duration: Int? = engineDuration
            // A value of 0 or less means the engine does not know the length. In that case the
            // current track's durationSeconds is used, so an engine reporting 0 for a 215 s track
            // gives a total of 215.
            if (engineDuration <= 0) duration = null

            val total = duration ?: mPlaySession.currentAudio.durationSeconds

            val controller = remoteController

            if (controller != null) {
                // Position and duration are written together, so observers never see a position
                // from one track with the duration of another.
                val position = getCurrentPosition()
                controller.position.setValue(position)
                controller.duration.setValue(total)
            }
        }
    }

    fun getCurrentPosition(): Int {

        // getDuration is the engines' position in seconds (getPosition is the same in ms).
        val eqPosition = equalizer.getDuration()

        // Report the requested seek position until the engine catches up with it
        if (seekTarget >= 0) {
            val notPlayingEngine = eqPosition < 0
            val farPosition = abs(eqPosition - seekTarget) > 2
            val recentSeek = SystemClock.uptimeMillis() - lastSeekTime < 3000L
            // The target is returned only while the seek is recent and the engine is either not
            // reporting or more than 2 s away from it. A stalled engine therefore stops masking
            // its real position after 3 s.
            if ((notPlayingEngine || farPosition) && recentSeek) {
                lastPosition = seekTarget
                return lastPosition
            }

            // Once the engine has caught up or the 3 s have passed, the target is dropped so later
            // calls read the engine directly.
            seekTarget = -1
        }

        // A negative engine value leaves lastPosition unchanged, so the last good position is
        // returned.
        if (eqPosition >= 0) {
            lastPosition = eqPosition
        }

        return lastPosition
    }


    /** The stream screen calls the prefetch by this name when it binds to the service (TaskRunner kind 28). */
    fun refreshRepeatStatus() = prefetchStream()

    fun prefetchStream() {
        // This returns without loading when the service is destroyed, when the stream mix has no
        // API yet, or while a load is already running or the mix is disposed.
        if (destroyed) {
            return
        }
        val mix = streamMix
        val api = mix.ensureApi()
        if (api == null) {
            return
        }
        val holder = mix.stateHolder
        val state = holder.value as StreamState
        if (mix.loading || mix.disposed) {
            return
        }
        // The page's settings load: generation is bumped and handed to the task, so an older
        // answer is dropped (DeferredTask compares it). loadingSettings shows "Загружаем
        // настройки…" until the answer clears it.
        val generation = ++mix.generation
        holder.postValue(StreamState.a(state, null, true, false, false, null, 13))
        // The task is submitted to the stream mix's own executor, which onDestroy shuts down.
        val task = UiRunnable(mix, api, generation, 8)
        val executor = mix.executor
        executor.submit(task)
    }

    fun applyEqualizer() {
        // Bands are looked up first under the current track's idKey. Only when that load returns
        // false is the "GLOBAL_EQ" set tried. The bands go to the engine as these loads left them.
        val dbId = mPlaySession.currentAudio.idKey
        val staticId = "GLOBAL_EQ"
        val bands = eqBands
        val key = eqPresetKey
        if (!eqDataBase.loadBands(dbId, bands, key)) {
            eqDataBase.loadBands(staticId, bands, key)
        }
        val app = application as VKMPLite
        // The equalizer stays off unless "eq_on" is stored as true, because its default is false.
        val eqEnabled = (app
            .storageUtil
            .g as SharedPreferences)
            .getBoolean("eq_on", false)
        val nativeBands = eqBands
        equalizer.setEqualizer(eqEnabled, nativeBands)
    }

    fun updatePlaybackState() {
        // Status is chosen in this order. An initial, empty queue gives 0. An engine that is not
        // active gives 2. Playing with no pending start and no started mix gives 3. Everything
        // else gives 6.
        if (destroyed) {
            return
        }
        var status = 0
        status = if (mPlaySession.isAtInitialAudio()) {
            0
        } else if (!mPlaySession.engineActive) {
            2
        } else if (playing && !pendingStart && !mPlaySession.mixStarted) {
            3
        } else {
            6
        }
        val ofHost = mPlaySession.currentAudio.hasLocalId()
        // The position is in ms: -1 for local-id tracks, 0 while not playing, and otherwise
        // seconds times 1000, so 42 s is reported as 42000.
        val position = if (ofHost) -1L else if (playing) getCurrentPosition() * 1000L else 0L
        val controller = mediaSession

        if (controller != null) {
            // Only status 3 gets speed 1. Together with the elapsedRealtime stamp, this lets
            // session clients move the position forward between updates only while playing.
            val value = if (status == 3) 1f else 0f
            val elapsedRealtime = SystemClock.elapsedRealtime()
            // The allowed actions depend on whether the track has a local id. For those tracks
            // seekTo also does nothing and the position is -1.
            val actions = if (mPlaySession.currentAudio.hasLocalId()) 567L else 823L
            val stateCompat = PlaybackStateCompat.Builder()
                .setState(status, position, value, elapsedRealtime)
                .setActions(actions)
                .build()
            val playbackImpl = controller.f as l_2

            // The new state is stored before the callbacks run.
            playbackImpl.f = stateCompat
            synchronized(playbackImpl.d) {
                // Callbacks are visited from the last to the first under the lock, and begin and
                // finish are paired inside it. A RemoteException from one callback is ignored, so
                // the remaining callbacks still get the state.
                var index = playbackImpl.e.beginBroadcast() - 1
                while (index >= 0) {
                    val next = index - 1
                    try {
                        (playbackImpl.e.getBroadcastItem(index) as IMediaControllerCallback).onPlaybackStateChanged(stateCompat)
                    } catch (unused: RemoteException) {
                    }
                    index = next
                }
                playbackImpl.e.finishBroadcast()
            }
            val session = playbackImpl.a
            // The platform state is built once and cached by the compat state, then passed to the
            // session.
            session.setPlaybackState(stateCompat.playbackState as android.media.session.PlaybackState?)
        }
    }

    fun stopIfNotNeeded() {
        // Example with default preferences: while paused (the engine is not active),
        // "stop_audio_service_on_pause" defaults to true, so the service stops. While playing, it
        // stops only if the queue is at its initial track or "stop_audio_service" is set to true.
        if (destroyed) {
            return
        }

        val storage = application as VKMPLite

        val preferences = storage.storageUtil

        val idle = mPlaySession.isAtInitialAudio()
        val prefs = preferences.g as SharedPreferences
        if (idle || prefs.getBoolean("stop_audio_service", false)
            || !mPlaySession.engineActive && prefs.getBoolean("stop_audio_service_on_pause", true)
        ) {
            stopPlayback()
        }
    }

    fun buildNotification(): Notification {
        // The session token comes from mediaSession, so this fails if called before onCreate or
        // after onDestroy.
        val helper = notificationHelper
        val track = mPlaySession.currentAudio
        val active = mPlaySession.engineActive
        val token = (mediaSession!!.f as l_2).c
        return helper.createNotification(
            helper.createContent(
                track,
                artwork
            ), active,
            token
        )
    }

    fun stopPlayback() {
        // The stream mix is reset and the play session stopped first. scheduleProgressTick then
        // removes any pending tick. After that the service leaves the foreground, the session is
        // deactivated, focus is given up and stopSelf is called.
        streamMix.reset()
        mPlaySession.stop()
        sleepTimerMillis = 0L
        scheduleProgressTick()
        stopForegroundNotification()
        val session = mediaSession
        if (session != null) {
            (session.f as l_2).a.setActive(false)
            // A registered active listener is not expected here
            val listeners = (session.g as ArrayList<*>).iterator()
            if (listeners.hasNext()) {
                listeners.next()
                throw ClassCastException()
            }
        }
        abandonAudioFocus()
        stopSelf()
    }

    fun updateWakeLock(active: Boolean) {
        // The lock is held only while playback is requested, the service is in the foreground and
        // it is not destroyed. Every other call releases it if it is held, and only if a lock was
        // ever created.
        if (active && foregroundActive && !destroyed) {
            var wl = wakeLock
            if (wl == null) {
                val pm =
                    getSystemService("power") as PowerManager
                wl = pm.newWakeLock(1, "LKMP:Playback")
                wl.setReferenceCounted(false)
                wakeLock = wl
            }
            if (!wl.isHeld) wl.acquire()
            return
        }
        val wl = wakeLock ?: return
        if (wl.isHeld) wl.release()
    }

    fun stopForegroundNotification() {
        // Releasing the wake lock first means it is never held once foregroundActive is false.
        updateWakeLock(false)
        val helper = notificationHelper
        helper.sleepCount++
        synchronized(helper.lock) {
            if (foregroundActive) {
                stopForeground(true)
            }
        }
        foregroundActive = false
    }

    fun startForegroundPlayback2(restart: Boolean): Boolean {
        // Returns true at once if the service is already in the foreground, and false if it is
        // destroyed.
        if (foregroundActive) {
            return true
        }
        if (destroyed) {
            return false
        }
        return try {
            // With restart set, the service first starts itself with KEEP_PLAYBACK. That command
            // is handled later on the main thread, after foregroundActive has been set below, so
            // onStartCommand then keeps the service instead of stopping it.
            if (restart) {
                val javaClass = this.javaClass
                val intent = Intent(this, javaClass)
                    .setAction("sylario.lkmp.KEEP_PLAYBACK")
                if (Build.VERSION.SDK_INT >= 26) {
                    PlatformCompat.startForegroundIntent(this, intent)
                } else {
                    startService(intent)
                }
            }
            notificationHelper.sleepCount++
            startForeground(101, buildNotification())
            foregroundActive = true
            true
        } catch (error: IllegalStateException) {
            Log.w(logTag, "Cannot start foreground playback", error)
            stopSelf()
            false
        }
    }

    fun seekTo(position: Int) {

        // Seeking does nothing unless playback is on and the track has no local id. A negative
        // target is clamped to 0 before it reaches the engine.
        if (playing && !mPlaySession.currentAudio.hasLocalId()) {

            var targetPosition = position
            if (targetPosition < 0) {
                targetPosition = 0
            }

            equalizer.seekTo(targetPosition)

            // Recording the target and its time lets getCurrentPosition report it until the engine
            // reaches it. The widget and session state are refreshed straight away with that
            // position.
            seekTarget = targetPosition
            lastSeekTime = SystemClock.uptimeMillis()

            updateWidgetProgress()
            updatePlaybackState()
        }
    }

    fun prepareTrack() {
        // A cached file "_vk_" plus the playback key is used only for playable tracks and only if
        // it exists as a file. Otherwise the track URL is used.
        val track = mPlaySession.currentAudio
        artworkLoader.clearPending()
        // playing is false and pendingStart is true until the engine reports back, so state
        // reports treat the track as not yet started.
        playing = false
        pendingStart = true
        var cachedFile: File? = null
        if (track.isPlayable) {
            cachedFile = File(cacheDirLazy as File, "_vk_" + track.getPlaybackKey())
            if (!cachedFile.isFile) {
                cachedFile = null
            }
        }
        var data = cachedFile?.getAbsolutePath()
        if (data == null) data = track.url

        // An empty source or the "VKBLOCK" value closes the engine and reports the track as
        // failed, without touching any engine.
        if (data.length == 0 || data == "VKBLOCK") {
            equalizer.close()
            mPlaySession.onTrackFailed()
            return
        }
        try {
            val engine = equalizer
            val player: PlayerAdapter
            // Local-id tracks use the offload engine and all others use the main engine. The proxy
            // is switched to that engine before the bands are applied, so they reach the engine
            // that will play.
            if (track.hasLocalId()) {
                player = offloadPlayerLazy as PlayerAdapter
            } else {
                player = playerLazy as PlayerAdapter
            }
            engine.setPlayer(player)
            applyEqualizer()
            if (track.hasLocalId()) {
                pendingTrackIndex = -1
                // These fields are cleared before loadArtwork runs. That method reads metadata for
                // local-id tracks, so the artwork URL here always comes out as "".
                track.subtitle = ""
                track.metadata = null
                track.extra = ""
                loadArtwork(track)
                val controller = remoteController
                if (controller != null) {
                    // Only local-id tracks are posted to the controller's queue track here.
                    val queueTrack = controller.queueTrack
                    if (queueTrack != null) {
                        queueTrack.postValue(track)
                    }
                }
            }
            // The engines load the source through openUrl and report back through
            // handlePrepared / handleError; playback starts from there.
            player.ready = false
            player.buffering = true
            player.openUrl(data)
            if (playing) {
                val startPosition =
                    pendingTrackIndex
                if (startPosition >= 0) {
                    engine.seekTo(startPosition)
                    pendingTrackIndex = -1
                }
            }
        } catch (error: Exception) {
            // Any exception from the setup or from openUrl marks the track as failed in the same
            // way as an empty source.
            Log.w(logTag, "Cannot prepare selected track", error)
            mPlaySession.onTrackFailed()
        }
    }

    fun skipToPrevious() {
        // If more than 20% of the track has played, it restarts instead of going back. With a 200
        // s track, position 50 is past 40, so it seeks to 0. Position 30 moves to the previous
        // track.
        if (playing && equalizer.getAudioSessionId() > 0 && getCurrentPosition() > equalizer.getAudioSessionId() * 0.2f) {
            seekTo(0)
        } else {

            val session = this.mPlaySession
            session.requestCount++
            session.retryCount = 0

            // For a downloaded playlist, loopedTrackAt gets the index minus one. Otherwise index 0
            // wraps to the last track, and a track that is missing or an empty list gives null, in
            // which case nothing loads.
            val previous: AudioTrack2? =
                if (session.currentPlaylist.isDownloaded) {
                    val source = session.sourcePlaylist
                    source.loopedTrackAt(source.tracks.indexOfTrack(session.currentAudio) - 1)
                } else {
                    val source = session.sourcePlaylist
                    val current = session.currentAudio
                    if (current != null) {
                        val tracks = source.tracks
                        if (!tracks.items.isEmpty()) {
                            var index = tracks.indexOfTrack(current)
                            if (index != -1) {
                                index--
                                source.trackAt(if (index < 0) tracks.items.size - 1 else index)
                            } else {
                                null
                            }
                        } else {
                            null
                        }
                    } else {
                        null
                    }
                }
            previous?.let { session.loadAudio(it, session.currentPlaylist) }
        }
    }

    override fun onAudioFocusChange(focusChange: Int) {

        if (destroyed) {
            return
        }
        if (!hasAudioFocus) {
            return
        }

        when (focusChange) {

            AudioManager.AUDIOFOCUS_GAIN -> {
                focusGranted = true
                restoreVolume()
                // Playback resumes only if a transient loss left awaitingEngine set.
                if (mPlaySession.awaitingEngine) mPlaySession.advance()
            }

            AudioManager.AUDIOFOCUS_LOSS_TRANSIENT,
            AudioManager.AUDIOFOCUS_LOSS -> {
                restoreVolume()
                focusGranted = false
                if (focusChange == AudioManager.AUDIOFOCUS_LOSS) hasAudioFocus = false
                // Only a transient loss during playback, or one while already waiting, sets
                // awaitingEngine. A permanent loss clears it, so a later GAIN does not restart
                // playback.
                mPlaySession.awaitingEngine =
                    focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT &&
                            (mPlaySession.engineActive || mPlaySession.awaitingEngine)

                // Playback is paused by marking the engine inactive, flushing the host's pending
                // work and setting the track's favourite flag on the host to false, but only if it
                // was playing.
                if (mPlaySession.engineActive) {
                    val host = mPlaySession.playerHost
                    mPlaySession.engineActive = false
                    host.flushPending()
                    host.setAudioFavorite(mPlaySession.currentAudio, false)
                }
            }

            AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK -> {
                val settings = playerSettings
                // Volume is lowered only when the settings ask for it and the engine is playing.
                // Otherwise any earlier ducking is undone.
                if (settings != null && settings.decreaseVolume && mPlaySession.engineActive) {
                    ducked = true
                    equalizer.setLoudnessEnabled(true)
                } else {
                    restoreVolume()
                }
            }
        }
    }

    /** applyEqualizer under the name TrackHandler calls it by (service.EQHelper.apply()). */
    inner class EqualizerHelper {
        /**
         * The helper calls applyEqualizer on its outer service.
         */
        fun apply() = applyEqualizer()
    }

    @JvmField
    val EQHelper = EqualizerHelper()

    /** Audio started playing: the remote controller's progress follows from now on. */
    fun notifyAudioStarted() {
        // The first progress push happens at once, and the tick then repeats it every second.
        updateWidgetProgress()
        scheduleProgressTick()
    }

    /**
     * Set on GAIN and cleared on the losses and on abandon. Nothing in this class reads it.
     */
    @JvmField
    var focusGranted = false
    /**
     * Gates onAudioFocusChange and abandonAudioFocus. A full loss or an abandon clears it.
     */
    @JvmField
    var hasAudioFocus = false

    fun abandonAudioFocus() {
        // Volume is restored even when no focus is held. Focus is then given up through the API 26
        // request object or through the listener on older versions.
        restoreVolume()
        if (!hasAudioFocus) return
        hasAudioFocus = false
        if (Build.VERSION.SDK_INT >= 26) {
            PlatformCompat.abandonFocusRequest(
                audioManager,
                audioFocusRequestLazy as AudioFocusRequest
            )
        } else {
            audioManager.abandonAudioFocus(this)
        }
        focusGranted = false
    }

    fun restoreVolume() {
        // Loudness is turned off only if ducking turned it on.
        if (ducked) {
            ducked = false
            equalizer.setLoudnessEnabled(false)
        }
    }

    /**
     * The playing track changed in place (a radio stream's title): its observers get it again
     * (postValue redelivers the same instance, which setValue would skip).
     */
    fun updateTrack(track: AudioTrack2) {
        remoteController?.currentTrack?.postValue(track)
    }

    /** The media session's metadata and the notification follow the changed current track. */
    fun notifyTrackChanged() {
        // After destroy, neither the session state nor the notification is touched.
        if (destroyed) return
        updatePlaybackState()
        scheduleNotificationUpdate()
    }

    fun broadcastSleepTime(sleepTime: Int) {
        // The broadcast is limited to this app's package and carries the remaining sleep time as
        // the int extra "time".
        val intent: Intent =
            Intent("sylario.vkmp2.CURRENT_SLEEP_TIME_PROGRESS")
                .setPackage(this.packageName)
                .putExtra("time", sleepTime)
        sendBroadcast(intent)
    }

    fun scheduleProgressTick() {
        // Any earlier tick is removed first. A new one is posted if the sleep timer is running, or
        // if a controller is bound while a non-local track plays. The && terms group together
        // before the ||.
        handler.removeCallbacks(progressTick)
        if (destroyed) return
        if (sleepTimerMillis != 0L || remoteController != null && mPlaySession.engineActive && !mPlaySession.currentAudio.hasLocalId()) {
            handler.postDelayed(progressTick, 1000L)
        }
    }

    fun loadArtwork(track: AudioTrack2) {
        // The artwork URL comes from metadata only for local-id tracks, and is "" otherwise. A
        // repeat call for the same track object and URL returns early, so it neither cancels nor
        // restarts the load.
        val config = track.metadata
        val metadata = if (!track.hasLocalId()) null else config
        var url: String? = if (metadata != null) metadata.artworkUrl else null
        if (url == null) url = ""
        if (destroyed) {
            return
        }
        if (currentTrack === track && artworkKey == url) {
            return
        }
        val task = artworkTask
        // The earlier load is cancelled with interruption. Its version number is now stale,
        // because trackVersion moves on below.
        task?.cancel(true)
        currentTrack = track
        artworkKey = url
        val version = ++trackVersion
        artwork = null
        scheduleNotificationUpdate()

        var bg = ""
        val lkmpAlbum = track.album
        if (lkmpAlbum != null) {
            bg = lkmpAlbum.bgThumb!!
        }

        val thumb = track.getAlbumThumb()
        val key = track.getPlaybackKey()
        val playable = track.isPlayable
        // Nothing loads for a blank playback key. The track also needs at least one source:
        // playable, an album background, a thumbnail or a URL.
        if (!key.isBlank() && (playable || !bg.isBlank() || !thumb.isBlank() || !url.isBlank())) {
            artworkTask = ExecutorKit.executor.submit(
                ArtworkLoadTask(
                    url,
                    this,
                    metadata,
                    key,
                    bg,
                    thumb,
                    playable,
                    version,
                    track
                )
            )
        }
    }

    fun scheduleNotificationUpdate() {
        // While an update is queued, more requests fold into it. After destroy nothing is posted.
        if (destroyed || this.notificationQueued) return
        this.notificationQueued = true

        handler.post(updateRunnable)
    }

    fun setEffectSettings(settings: NativeEffectsSettings, persist: Boolean) {
        // The engine and effectSettings always get the sanitized copy, never the raw argument.
        // persist only decides whether its serialized form is also passed on under
        // "native_effects_v1", the key onCreate parses at start.
        val saved = settings.sanitized()
        effectSettings = saved
        equalizer.applyEffects(saved)
        if (persist) {
            val saved2 = effectSettings
            val app = application as VKMPLite
            val preferences = app.storageUtil
            preferences.X(
                "native_effects_v1",
                saved2.serialize()
            )
        }
    }

    fun restartPlayback() {
        // Nothing happens if the engine is active and playing and the session can auto-advance.
        // Otherwise playback is marked off and the fallback is set. An active engine then reloads
        // the same track if the session can auto-advance, and moves to the next track if it
        // cannot.
        if (!destroyed && (!mPlaySession.canAutoAdvance() || !mPlaySession.engineActive || !equalizer.isActive())) {
            playing = false
            mPlaySession.useFallback = true
            if (mPlaySession.engineActive) {
                if (mPlaySession.canAutoAdvance()) {
                    val p = mPlaySession.currentPlaylist
                    mPlaySession.loadAudio(mPlaySession.currentAudio, p)
                    return
                }
                mPlaySession.moveToNext()
            }
        }
    }

    fun isCurrentTrack(track: AudioTrack2): Boolean {
        // Returns true only when the queue has a track controller whose key matches this track's
        // release key and whose ready flag is set. With no controller it returns false.
        val queue = trackQueue
        val trackKey = track.releaseKey
        val controller = queue.trackController
            ?: return false
        return controller.trackKey == trackKey && controller.ready
    }

    /**
     * The account vocal removal runs under (quota and stems cache are per account); the vocals
     * panel hands it over while it shows.
     */
    @JvmField
    var moduleAccount: ModuleAccount? = null

    /**
     * Turns vocal removal of [track] on or off (the vocals panel's process and toggle). It is called
     * off the main thread, so the work is posted to the main looper, where the engines are driven.
     */
    fun setTrackVocalRemoved(track: AudioTrack2, remove: Boolean) {
        handler.post { applyVocalRemoval(track, remove) }
    }

    /**
     * On: a cached stems mix of this track that is off is heard again; otherwise, while this track
     * is loaded and playing, a mix is built over its cached stems, or without them live processing
     * starts (LiveMixCallback attaches that mix when the track session is ready). Off: a pending mix
     * of the track is dropped; a cached mix plays its original stream; a live mix that took over is
     * closed (which ends the live session) and the original restarts from the same position.
     */
    fun applyVocalRemoval(track: AudioTrack2, remove: Boolean) {
        if (destroyed) return
        // ownMix is true when the mix controller's current mix was built for this track's release
        // key.
        val key = track.releaseKey
        val current = trackQueue.current()
        val ownMix = current != null && current.path == key
        if (!remove) {
            // When the queue reports this track as current, the off request only refreshes the
            // session state.
            if (trackQueue.isCurrentTrack(key)) {
                updatePlaybackState()
                return
            }
            if (current == null || !ownMix) return
            if (current.live) {
                // The position is saved before the engine closes, and the setter also records the
                // current track, so restart resumes there.
                savedPosition = getCurrentPosition()
                equalizer.close()
                restart()
            } else {
                current.player.enabled = false
            }
            updatePlaybackState()
            return
        }
        val manager = ModuleManager.from(this)
        // A mix of this track already exists. A cached mix is switched back on at the manager's
        // vocal gain, while a live mix is left as it is.
        if (current != null && ownMix) {
            if (!current.live) {
                current.player.enabled = true
                trackQueue.setTrackVolume(key, manager.vocalGain)
            }
            return
        }
        val processor = AudioService.of(this)
        // The request is refused while a start is pending or another track is loaded. The status
        // message is set only if no processing is running, so a running job's status is not
        // overwritten.
        if (!prepared || mPlaySession.currentAudio.releaseKey != key) {
            // The same words the panel shows when the player is missing, busy or on another track.
            if (!processor.active) {
                processor.trackId = key
                processor.status = "Дождитесь загрузки трека и завершения текущей обработки"
            }
            return
        }
        val account = moduleAccount ?: return
        // Cached stems for this account and track are used straight away. Live processing starts
        // only when there are none.
        val stems = StemCache(this).find(account.id, track)
        if (stems != null) {
            startStemMix(stems, manager.vocalGain)
            return
        }
        if (processor.active) return
        // The check and the set of busy happen under the manager's lock, so two taps cannot both
        // start a job; TrackSession.close (or a failed start) clears it.
        synchronized(manager) {
            if (manager.busy) return
            manager.busy = true
            manager.setStatus("Подготовка обработки во время воспроизведения…")
        }
        processor.active = true
        processor.trackId = key
        processor.status = "Подготовка трека…"
        // The job gets the current session id and vocal gain, and a copy of the track. It runs on
        // the processor's executor, not on the main thread.
        val callback = LiveMixCallback(this, mPlaySession.sessionId, manager.vocalGain)
        processor.executor.execute(app.image.TaskRunnable(processor, manager, account, track.copy(), callback, 2))
    }

    /** Builds a mix over cached stems at the engine's position; it takes over once it has data. */
    fun startStemMix(stems: StemEntry, vocals: Float) {
        // The handlers are created before the adapter exists; the shared Ref lets them reach it.
        val holder = Ref.ObjectRef<app.modules.PlayerAdapter>()
        // The mix starts at the engine's current position, so switching over does not jump.
        val audioPlayer = AudioPlayer(
            stems.frames,
            SwitchCallback(8, stems),
            equalizer.position,
            EngineStartTask(trackQueue, holder, 0),
            ErrorHandler(trackQueue, holder, 0),
            app.ui.Engine(2),
            false,
            EngineCallback(trackQueue, holder, 0)
        )
        val mix = app.modules.PlayerAdapter(stems.track, stems.directory, false, audioPlayer)
        holder.element = mix
        try {
            equalizer.attachMixer(mix)
        } catch (e: Exception) {
            Log.w("StemMix", "Cannot prepare mix", e)
            return
        }
        trackQueue.setTrackVolume(stems.track, vocals)
        updatePlaybackState()
    }

    // The stem-mix state under the names the old stem-mix listener (PlayerControlsListener kinds
    // 2 and 3) reads.

    /** A track is loaded in the engine (no start pending). */
    val prepared: Boolean
        get() = !pendingStart

    /**
     * Builds the state from the current track's release key and the session id.
     */
    fun state(): PlayState = PlayState(TrackKey(mPlaySession.currentAudio.releaseKey), mPlaySession.sessionId)

    /** The mix controller. */
    val mixer: AudioController
        get() = trackQueue

    /**
     * A new PlaybackOutput is created on each read.
     */
    val output: PlaybackOutput
        get() = PlaybackOutput(this)

    /** The position (seconds) the next load of the current track resumes from. */
    var savedPosition: Int
        get() = startIndex
        set(value) {
            track = mPlaySession.currentAudio
            startIndex = value
        }

    /** Loads the current track again (from savedPosition when set). */
    fun restart() = mPlaySession.loadAudio(mPlaySession.currentAudio, mPlaySession.currentPlaylist)

    fun isCurrent(track: AudioTrack2): Boolean = isCurrentTrack(track)

    /** Whether a mix that took over stays paused; refreshMix applies it. */
    @JvmField
    var mixPaused = false

    fun refreshMix() {
        // This acts only when the current mix is the one the engine plays. Paused takes priority
        // over playing. The session state is refreshed either way.
        val mix = trackQueue.current()
        if (mix != null && equalizer.isEngine(mix)) {
            if (mixPaused) mix.pause() else if (playing) mix.resume()
        }
        updatePlaybackState()
    }

    override fun onCreate() {

        super.onCreate()

        val audioService = getSystemService("audio")

        audioManager = audioService as AudioManager

        this.pauseIcon = IconCompat.createWithResource(
            applicationContext,
            android.R.drawable.ic_media_pause
        )

        this.playIcon = IconCompat.createWithResource(
            applicationContext,
            android.R.drawable.ic_media_play
        )

        this.nextIcon = IconCompat.createWithResource(
            applicationContext,
            android.R.drawable.ic_media_next
        )

        this.previousIcon = IconCompat.createWithResource(
            applicationContext,
            android.R.drawable.ic_media_previous
        )

        this.closeIcon = IconCompat.createWithResource(
            applicationContext,
            android.R.drawable.ic_menu_close_clear_cancel
        )

        val context = applicationContext

        // The audios directory is created under dataDir on API 24 and up, and under filesDir on
        // older versions. Directories are created if missing.
        val dir = if (Build.VERSION.SDK_INT >= 24) {
            val dataDir = context.dataDir
            File(dataDir, "audios")
        } else {
            val filesDir = context.filesDir
            File(filesDir, "audios")
        }

        if (!dir.exists()) {
            dir.mkdirs()
        }

        val eqdb = dir.absolutePath + "/eqdb"

        eqDataBase = EqualizerDatabase(
            this,
            eqdb,
            null,
            1
        )

        val settingsApp = application as VKMPLite
        effectSettings = EffectsCodec.parse(settingsApp.storageUtil.L(
            "native_effects_v1"))

        equalizer.applyEffects(effectSettings)

        val app = application as VKMPLite
        (app.storageUtil.g as SharedPreferences).getBoolean("eq_on", false)
        val app2 = application as VKMPLite
        // Here eqBands still holds 19 zeros, so the engine starts flat. Whether it is switched on
        // follows the "eq_on" preference, which defaults to false.
        equalizer.setEqualizer((app2.storageUtil.g as SharedPreferences).getBoolean("eq_on", false), eqBands)

        mOnlineSession = ViewStateHelper()

        val playerViewCallback =
            TrackHandler(this)

        // The controller reports back to this service through a TrackHandler built on it.
        this.mPlaySession = PlaybackController(playerViewCallback)
        val session = mPlaySession

        this.streamMix = MixStreamController(this, session)

        // The vocals slider reaches the playing mix through the module manager.
        ModuleManager.from(this).playbackMixer = trackQueue

        run {
            val filter = IntentFilter("android.media.AUDIO_BECOMING_NOISY")
            registerReceiverCompat(this, this.noisyReceiver, filter)
        }
        run {
            val filter = IntentFilter("sylario.vkmp2.SETUP_EQ")
            val filter2 = IntentFilter("sylario.vkmp2.UPDATE_SLEEP_TIMER")
            registerReceiverCompat(this, this.sleepReceiver, filter2)
            registerReceiverCompat(this, this.eqReceiver, filter)
        }
        run {
            val filter = IntentFilter("sylario.vkmp2.ACTION_MEDIA_BUTTONS")
            registerReceiverCompat(this, this.mediaButtonReceiver, filter)
        }
        val helper = notificationHelper
        // On API 26 and up, the notification channel is created before any startForeground needs
        // it.
        if (Build.VERSION.SDK_INT >= 26) {
            PlatformCompat.noopStop()
            val channel =
                PlatformCompat.createNotificationChannel(helper.channelId)
            PlatformCompat.hideBadge(channel)
            PlatformCompat.silenceChannel(channel)
            helper.notificationManager.createNotificationChannel(channel)
        }
        // The media session is built only once, so an existing one is kept.
        if (mediaSession != null) return

        val sessionCompat = q_2(0, applicationContext)

        this.mediaSession = sessionCompat

        val callback = SessionCallback(this)

        (sessionCompat.f as l_2).e(callback, Handler())

        mediaSession?.let { mediaSession -> (mediaSession.f as l_2).a.setFlags(3) }

        val intent = Intent("android.intent.action.MEDIA_BUTTON")

        val context3 = applicationContext

        // The explicit component sends the session's MEDIA_BUTTON intents to MediaControlReceiver
        // in this app.
        intent.component = ComponentName(context3, MediaControlReceiver::class.java)

        val pendingIntent = if (Build.VERSION.SDK_INT >= 23) {
            PendingIntent.getBroadcast(this, 0, intent, 67108864)
        } else {
            PendingIntent.getBroadcast(this, 0, intent, 134217728)
        }

        mediaSession?.let {
            (it.f as l_2).a.setMediaButtonReceiver(pendingIntent)
        }

        Log.d(logTag, "initMediaSession")
    }


    override fun onDestroy() {

        // destroyed is set first, so callbacks and posted tasks that run during or after teardown
        // return early. playbackMixer is cleared only if it still points at this service's
        // controller.
        destroyed = true
        val modules = ModuleManager.from(this)
        if (modules.playbackMixer === trackQueue) modules.playbackMixer = null

        updateWakeLock(false)

        val playerState = mPlaySession

        val currentPlaylist = playerState.currentPlaylist

        val trackList = currentPlaylist.tracks

        val observer = playerState.playlistObserver

        // The playlist observer is detached and stops dispatching, so list changes no longer reach
        // a destroyed session.
        trackList.removeObserver(observer)

        observer.dispatcher.dispatching = false

        val loader = artworkLoader

        loader.clearPending()
        loader.released = true

        loader.pendingRequest?.cancel(true)

        loader.cache.clear()

        val mixStream = streamMix

        // The stream mix is marked disposed before the reset, so prefetchStream refuses new loads.
        // Its pending handler messages are removed and its executor stopped.
        mixStream.disposed = true

        mixStream.reset()

        mixStream.mainHandler.removeCallbacksAndMessages(null)
        mixStream.executor.shutdownNow()

        this.artworkTask?.cancel(true)

        this.artwork = null

        handler.removeCallbacks(progressTick)

        handler.removeCallbacks(updateRunnable)

        restoreVolume()

        abandonAudioFocus()

        Log.d(logTag, "onDestroy Service")

        val sessionController = mediaSession
        // The session is removed from the field before it goes to the helper's task, so nothing
        // here uses it afterwards.
        mediaSession = null
        equalizer.close()
        eqDataBase.close()
        // This runs after destroyed is set, so the wake lock is released and the foreground state
        // is dropped.
        stopForegroundNotification()
        val helper = notificationHelper


        helper.destroyed = true

        helper.sleepCount = helper.sleepCount + 1L

        // The old media session and the helper go to a kind 24 task on the helper's executor. The
        // executor is then shut down.
        helper.executor.execute(
            TaskRunnable(
                sessionController,
                helper,
                24
            )
        )

        helper.executor.shutdown()

        // All four receivers registered in onCreate are unregistered here.
        unregisterReceiver(sleepReceiver)
        unregisterReceiver(noisyReceiver)
        unregisterReceiver(mediaButtonReceiver)
        unregisterReceiver(eqReceiver)

        remoteController = null
        mOnlineSession.host = null

        super.onDestroy()
    }

    override fun onStartCommand(
        intent: Intent?,
        flags: Int,
        startId: Int
    ): Int {

        val action = intent?.action

        if (action == "sylario.lkmp.KEEP_PLAYBACK") {
            if (!foregroundActive) {
                stopSelf(startId)
                return START_NOT_STICKY
            }
        } else if (startForegroundPlayback2(restart = false)) {
            // ACTION_PLAY maps to the session's advance and ACTION_PAUSE to its stop. ACTION_STOP
            // and ACTION_EXIT run the full stopPlayback.
            when (intent?.action) {
                "sylario.vkmp2.ACTION_PLAY" -> {
                    mPlaySession.advance()
                }

                "sylario.vkmp2.ACTION_PAUSE" -> {
                    mPlaySession.stop()
                }

                "sylario.vkmp2.ACTION_NEXT" -> {
                    mPlaySession.next()
                }

                "sylario.vkmp2.ACTION_PREVIOUS" -> {
                    skipToPrevious()
                }

                "sylario.vkmp2.ACTION_STOP" -> {
                    stopPlayback()
                }

                "sylario.vkmp2.ACTION_EXIT" -> {

                    stopPlayback()

                    val exitApp = VKMPLite.instance

                    // After stopping, the exit is broadcast to this app's own package as
                    // "vkmp2.exit_app".
                    val closeIntent = Intent("vkmp2.exit_app")
                    closeIntent.setPackage(this.packageName)
                    this.sendBroadcast(closeIntent)
                }

                "android.intent.action.MEDIA_BUTTON" -> {
                    // The intent cannot be null here because its action matched. It is handed to a
                    // new MediaControlReceiver instance directly, not broadcast.
                    MediaControlReceiver().onReceive(this, intent!!)
                }
            }
        }

        // NOT_STICKY on every path means the platform does not restart the service after killing
        // it.
        return START_NOT_STICKY
    }

    override fun onTaskRemoved(rootIntent: Intent?) {
        // Only removal of a task whose root is Main lets stopIfNotNeeded decide whether to stop.
        // Other tasks are passed to super unchanged.
        var className: String? = null
        val component = rootIntent?.component
        if (component != null) {
            className = component.className
        }

        if (className == Main::class.java.name) {
            stopIfNotNeeded()
        }

        super.onTaskRemoved(rootIntent)
    }

    override fun onUnbind(intent: Intent): Boolean {

        Log.d(logTag, "onUnbind Service")

        remoteController = null
        streamMix.listener = null
        mOnlineSession.host = null
        return super.onUnbind(intent)
    }

    override fun onBind(intent: Intent): IBinder {
        // Every bind gets the same binder.
        return binder
    }

    companion object {
        /** The media session's flags: it handles media buttons (1) and transport controls (2). */
        const val DEFAULT_FLAGS = 3
    }

    /**
     * Subclasses supply the engine adapter for a given online session.
     */
    abstract fun createPlayer(session: ViewStateHelper): PlayerAdapter
}
