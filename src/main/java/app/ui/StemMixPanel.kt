/*
 * Drives a dialog for one track with an effects tab and a vocals tab. The effects tab shows the
 * shared effect settings and the preset list. The vocals tab inflates its stem-mix controls the
 * first time it is selected, then keeps them in step with the module manager, stem manager,
 * playback service and demo access check. refreshUi recomputes every vocals control from those
 * sources; it is called by manager listeners, a 350 ms loop, button clicks and the background
 * tasks submitted here, which post it back to the main looper.
 */
package app.ui

import android.app.Dialog
import android.os.Handler
import android.os.Looper
import android.support.v4.media.session.q_2
import android.view.View
import android.view.ViewGroup
import android.widget.ScrollView
import app.album.AudioTrack2
import app.codec.EffectsCodec
import app.core.PresetPanel
import app.modules.AccessChecker
import app.modules.AccessStatus
import app.modules.AudioService
import app.modules.ModuleAccount
import app.modules.ModuleManager
import app.modules.StemCache
import app.modules.StemEntry
import app.skin.SkinBinding
import app.util.ExecutorHolder
import sylario.lkmp.Main
import sylario.lkmp.R
import sylario.lkmp.skinner.c.MSlider
import sylario.lkmp.skinner.c.designGroup
import java.util.concurrent.Future

class StemMixPanel(@JvmField val host: Main, @JvmField val track: AudioTrack2) {
    @JvmField val dialog = Dialog(host, R.style.LKMPNativeDialog)
    @JvmField val binding = SkinBinding()
    private val state = lazy { host.state }
    /**
     * HostAction kinds 1, 2 and 3 yield the module manager, stem manager and live-processing
     * service. Through lazy, each is resolved on first use and then reused.
     */
    private val playerModel = lazy { HostAction(this, 1).invoke() as ModuleManager }
    private val stemModel = lazy { HostAction(this, 2).invoke() as app.modules.StemManager }
    // The shared live-processing state (a fresh AudioService would never change).
    private val processModel = lazy { HostAction(this, 3).invoke() as AudioService }
    private val cacheFactory = lazy { StemCache(host.main) }
    lateinit var presetPanel: PresetPanel
    private val accountLazy = lazy { ModuleAccount(host.main) }
    @JvmField val handler = Handler(Looper.getMainLooper())
    /**
     * Set on every refreshUi from StemCache for this account and track; null means no cached
     * stems.
     */
    private var cache: StemEntry? = null
    /**
     * Guards the one-time inflation and listener registration in selectTab, and gates the progress
     * loop's reschedule.
     */
    private var stemControlsBuilt = false
    @JvmField var vocalsTabSelected = false

    /**
     * True selects processing during playback, false selects cache mode, which processes once and
     * saves. selectTab sets it from the current session when it builds the controls, and the two
     * mode buttons flip it.
     */
    var liveMode = true
    /**
     * When non-empty, it takes priority over every computed status line in refreshUi.
     */
    @JvmField var overrideStatus = ""
    private var pendingLoad: Future<*>? = null
    /**
     * Set only when the last demo check produced no status. It makes the demo label tappable as a
     * retry.
     */
    private var demoRetryEnabled = false
    private var lastDemoState: AccessStatus? = null
    @JvmField val trackListener = Runnable { refreshUi() }
    private val progressUpdater = object : Runnable {
        override fun run() {
            refreshUi()
            // The loop reposts itself only while the controls exist and the vocals tab is
            // selected. selectTab removes any pending run before posting, so one loop at most is
            // queued.
            if (stemControlsBuilt && vocalsTabSelected) handler.postDelayed(this, 350)
        }
    }

    /** The names the dialog's builder and listeners use for the members above. */
    @JvmField val context: android.content.Context = host
    val main: Main get() = host
    val viewBinder: SkinBinding get() = binding
    val mainHandler: Handler get() = handler
    val stateLazy: Lazy<Any?> get() = state
    var message: String
        get() = overrideStatus
        set(value) {
            overrideStatus = value
        }

    /** Refreshes the tab that shows. The dialog's refresh once the service is up (AccessStatusTask 1)
     *  comes while the effects tab shows, before the vocals controls exist; it re-reads the effects. */
    fun refresh() = if (vocalsTabSelected) refreshUi() else refreshEffects()

    /** A separation is running (the module manager is busy): the delayed refresh waits for it. */
    val busy: Boolean get() = playerModel().busy

    /** The cached stems of this track (as the last refresh found them). */
    val stems: StemEntry? get() = cache

    /** Back to the original sound of this track. */
    fun resetMix() {
        host.musicService?.setTrackVocalRemoved(track, false)
        refreshUi()
    }

    /** What the dialog's dismiss handler clears: the listener registered with the module and stem
     *  managers once the vocals controls were built, the 350 ms refresh loop and the demo check. */
    val observing: Boolean get() = stemControlsBuilt
    val observer: Runnable get() = trackListener
    val refreshTask: Runnable get() = progressUpdater
    val pendingTask: Future<*>? get() = pendingLoad

    fun getModuleManager(): ModuleManager = playerModel() as ModuleManager

    fun getStemManager(): app.modules.StemManager = stemModel() as app.modules.StemManager

    /** The stem separation of saved tracks (cache mode's "process"). */
    fun stemmer(): app.modules.StemManager = getStemManager()

    /** A separation module is loaded or installed. */
    fun hasModule(): Boolean = isTrackLoaded()

    fun modules(): ModuleManager = ModuleManager.from(host)

    /** Shows the vocals tab (true) or the effects tab (false); the builder starts on effects. */
    fun updateState(vocals: Boolean) = selectTab(vocals)

    fun account(): ModuleAccount = accountLazy.value

    fun getAccount(): ModuleAccount = account()

    fun stemModel() = stemModel.value

    fun playerModel() = playerModel.value

    /** True once a module is loaded or installed. */
    fun isTrackLoaded(): Boolean =
        playerModel().activeModule != null || playerModel().store.installedModule() != null

    /**
     * At most one demo check is in flight: a call while the previous future is unfinished returns
     * early.
     */
    fun loadDemoStatus() {
        val running = pendingLoad
        if (running != null && !running.isDone) return
        demoRetryEnabled = false
        pendingLoad = ExecutorHolder.executor.submit(Runnable {
            // runCatching turns a thrown check into null, and on the main thread a null result
            // enables the retry label.
            val status = runCatching { AccessChecker.refresh(host, account()) }.getOrNull()
            handler.post {
                lastDemoState = status
                demoRetryEnabled = status == null
                refreshUi()
            }
        })
        // Runs right away so the label shows the checking text, since retry was just cleared.
        refreshUi()
    }

    fun refreshUi() {
        val currentAccount = account()
        var demo = AccessChecker.status
        // A status for another account is ignored. After switching accounts, for example, the
        // label says it is checking until a check for the new id completes.
        if (demo == null || demo.accountId != currentAccount.id) {
            demo = null
        }
        // Once the current status differs from what the last check returned, the failure retry no
        // longer applies.
        if (demo != lastDemoState) {
            demoRetryEnabled = false
        }
        // The demo label hides only for unlimited access.
        binding.setVisible("demoStatus", !(demo != null && demo.unlimited))
        binding.findView<View>("demoStatus").isEnabled = demoRetryEnabled
        binding.setTextByName(
            "demoStatus",
            when {
                demoRetryEnabled -> "Не удалось узнать остаток демо · Повторить"
                demo == null -> "Проверяем доступ…"
                demo.remaining == 0 -> "Демо: осталось 0 из ${demo.total} треков · Для новых треков нужен Premium"
                else -> "Демо: осталось ${demo.remaining} из ${demo.total} треков"
            },
        )
        cache = cacheFactory.value.find(account().id, track)
        var playingKey: String? = null
        val service = host.musicService
        if (service != null) {
            // The service runs vocal removal under the account of this panel.
            service.moduleAccount = currentAccount
            val playing = service.playback().track
            if (playing != null) playingKey = playing.releaseKey
        }
        // The track counts as current when the playing track has the same release key.
        val isCurrent = playingKey == track.releaseKey
        val vocalsRemoved = isCurrent && host.musicService?.isCurrentTrack(track) == true
        // Live processing is running for this very track
        var liveActive = false
        if (isCurrent) {
            val liveService = host.musicService
            if (liveService != null) {
                val session = liveService.trackQueue.current()
                liveActive = session != null && session.trackKey == track.releaseKey && session.live
            }
        }
        binding.findView<View>("modeCache").alpha = if (liveMode) 0.45f else 1.0f
        binding.findView<View>("modeLive").alpha = if (liveMode) 1.0f else 0.45f
        val cached = cache != null
        val progress = binding.findView<MSlider>("jobProgress")
        progress.isEnabled = false
        progress.max = 100
        // The bar shows only while this track is being processed. Negative progress keeps the
        // bar's space but hides it, and is drawn as 0.
        progress.visibility = if (stemModel().processing && stemModel().processingKey == track.releaseKey) {
            if (stemModel().progress < 0) View.INVISIBLE else View.VISIBLE
        } else {
            View.GONE
        }
        val percent = stemModel().progress
        progress.setProgress(if (percent < 0) 0 else percent, false)
        progress.contentDescription = stemModel().message
        val vocals = binding.findView<View>("vocals")
        vocals.isEnabled = vocalsRemoved
        vocals.alpha = if (vocalsRemoved) 1.0f else 0.35f
        val toggle = binding.findView<View>("toggle")
        // In live mode the toggle appears only while live processing runs for this track, and is
        // enabled then. In cache mode it stays visible, enabled only when stems are cached and the
        // track is current.
        toggle.visibility = if (liveMode && !liveActive) View.GONE else View.VISIBLE
        toggle.isEnabled = if (liveMode) liveActive else cached && isCurrent
        toggle.alpha = if (toggle.isEnabled) 1.0f else 0.4f
        binding.setTextByName(
            "toggleLabel",
            if (!liveMode && (!vocalsRemoved || liveActive)) "Убрать вокал" else "Вернуть вокал",
        )
        // Shown when the current mode has nothing to switch: no live session in live mode, no
        // cached stems in cache mode.
        binding.findView<View>("process").visibility =
            if (!(if (liveMode) liveActive else cached)) View.VISIBLE else View.GONE
        val process = binding.findView<View>("process")
        // Disabled while the stem manager is processing or the module manager is busy, whatever
        // the label says.
        process.isEnabled = !stemModel().processing && !playerModel().busy
        process.alpha = if (!process.isEnabled) 0.4f else 1.0f
        binding.setTextByName(
            "processLabel",
            when {
                // Loading the module comes first, so a missing module overrides both modes.
                !isTrackLoaded() -> "Загрузить модуль"
                liveMode -> "Включить обработку"
                stemModel().processing && stemModel().processingKey == track.releaseKey -> "Обработка…"
                else -> "Обработать и сохранить"
            },
        )
        // The first matching case wins: override, then live-mode states, then cache states, then
        // stem and module manager messages. In cache mode with cached stems and another track
        // playing, the hint to go back to this track is shown.
        val status = when {
            overrideStatus.isNotEmpty() -> overrideStatus
            liveMode && liveActive -> "Обработка во время воспроизведения · результат не сохраняется"
            // The live service's status shows only for this track, and only when it is non-empty
            // and not the Готово text.
            liveMode && processModel.value.trackKey == track.releaseKey &&
                processModel.value.status.isNotEmpty() &&
                processModel.value.status != "Готово" -> processModel.value.status
            liveMode && (playerModel().busy || !isTrackLoaded()) -> playerModel().statusText
            liveMode -> "Запуск с небольшим буфером. При перемотке звук обрабатывается заново"
            cached && !isCurrent -> "Музыка без вокала в кэше. Вернитесь к этому треку, чтобы включить её"
            cached -> {
                // The !! is needed because cache is a mutable property; cached was read from it
                // earlier in this call.
                val entry = cache!!
                val length = entry.file("original").length()
                "В кэше · ${(entry.file("music").length() + length) / 1048576} МБ" +
                    if (vocalsRemoved) " · Удаление вокала включено" else " · Исходный звук"
            }
            stemModel().processing && stemModel().processingKey != track.releaseKey ->
                "Сейчас обрабатывается другой трек"
            stemModel().processingKey == track.releaseKey && stemModel().message.isNotEmpty() -> stemModel().message
            // With the module loaded and idle, cache mode asks for a one-time processing run.
            !playerModel().busy && isTrackLoaded() -> "Обработайте один раз — результат сохранится в кэше"
            else -> playerModel().statusText
        }
        binding.setTextByName("status", status)
    }

    fun refreshEffects() {
        val service = host.musicService
        // With no running service, the settings are decoded from storage, and the preset panel is
        // told the service is absent.
        val settings = service?.effectSettings ?: EffectsCodec.decode(host.storage.getString("native_effects_v1"))
        presetPanel.updatePresetList(settings, service != null)
        // Effects count as applied only when a service exists and its equalizer is prepared.
        val applied = service != null && service.equalizer.isPrepared
        binding.setTextByName(
            "effectsAvailability",
            if (applied) "LKMP Native · общие настройки для всех треков"
            else "Для применения нужен LKMP Native. При удалении вокала эффекты недоступны.",
        )
    }

    fun selectTab(vocals: Boolean) {
        vocalsTabSelected = vocals
        binding.findView<designGroup>("effectsTab").setState(if (vocals) 0 else 1)
        binding.findView<designGroup>("vocalsTab").setState(if (vocals) 1 else 0)
        binding.findView<View>("effectsTab").isSelected = !vocals
        binding.findView<View>("vocalsTab").isSelected = vocals
        binding.findView<View>("effectsContent").visibility = if (vocals) View.GONE else View.VISIBLE
        binding.findView<View>("stemControlsHost").visibility = if (vocals) View.VISIBLE else View.GONE
        // Any queued progress run is removed first, so the post below starts a single loop and
        // switching to effects leaves it stopped.
        handler.removeCallbacks(progressUpdater)
        if (vocals) {
            // Done once per panel: inflate stem_mix.xml, bind listeners and register observers.
            if (!stemControlsBuilt) {
                stemControlsBuilt = true
                val controlsHost = binding.findView<ViewGroup>("stemControlsHost")
                controlsHost.addView(q_2.O(host.skin.inflater, "stem_mix.xml", controlsHost, binding, false, 16))
                // Live is the default. It is turned off only when the service reports this track
                // as current and has no live session for its key.
                var live = true
                val service = host.musicService
                if (service != null && service.isCurrentTrack(track)) {
                    val key = track.releaseKey
                    val session = service.trackQueue.current()
                    if (session == null || session.trackKey != key || !session.live) {
                        live = false
                    }
                }
                liveMode = live
                binding.setTextByName("track", "${track.title} — ${track.artist}")
                // The starting gain is the current session's player volume when that session is
                // for this track, otherwise 0. A volume of 0.75 gives 75%.
                var gain = 0f
                val playing = host.musicService
                if (playing != null) {
                    val key = track.releaseKey
                    val session = playing.trackQueue.current()
                    if (session != null && session.trackKey == key) {
                        gain = session.player.volume
                    }
                }
                val slider = binding.findView<MSlider>("vocals")
                slider.max = 100
                val percent = (gain * 100).toInt()
                slider.setProgress(percent, false)
                // Each slider move sends p / 100 as the vocal gain and updates the percentage
                // label.
                slider.setOnSeekBarChangeListener(AppSeekBar { p, _ ->
                    playerModel.value.setVocalGain(track, p / 100f)
                    binding.setTextByName("vocalsLabel", "Вокал · $p%")
                })
                binding.setTextByName("vocalsLabel", "Вокал · $percent%")
                binding.bindFirstView("modeCache", View.OnClickListener { liveMode = false; refreshUi() }, null)
                binding.bindFirstView("modeLive", View.OnClickListener { liveMode = true; refreshUi() }, null)
                // The tap either installs the module, starts live removal in the background or
                // asks the stem manager to process and save, depending on module and mode.
                binding.bindFirstView("process", View.OnClickListener {
                    when {
                        !isTrackLoaded() -> playerModel().runExclusive(
                            { playerModel().preinstallFromStoreIfNeeded(false) },
                            { error ->
                                (error as Throwable?)?.let { host.showToast(it.localizedMessage ?: it.javaClass.simpleName, true) }
                            },
                        )
                        liveMode -> ExecutorHolder.executor.submit(Runnable {
                            host.musicService?.setTrackVocalRemoved(track, true)
                            handler.post { refreshUi() }
                        })
                        else -> stemModel().prepareTrack(account(), track)
                    }
                    // Refreshes at once, so the button and label reflect the new busy or
                    // processing state before any callback arrives.
                    refreshUi()
                }, null)
                binding.bindFirstView("toggle", View.OnClickListener {
                    // In live mode remove is false, so the tap restores vocals. In cache mode it
                    // removes them unless isCurrentTrack is true.
                    val remove = !liveMode && host.musicService?.isCurrentTrack(track) != true
                    ExecutorHolder.executor.submit(Runnable {
                        host.musicService?.setTrackVocalRemoved(track, remove)
                        handler.post { refreshUi() }
                    })
                }, null)
                // Each registration is followed by one run, so the controls match both managers'
                // current state right away.
                playerModel().listeners.add(trackListener)
                trackListener.run()
                stemModel().listeners.add(trackListener)
                trackListener.run()
                binding.bindFirstView("demoStatus", View.OnClickListener { loadDemoStatus() }, null)
                loadDemoStatus()
                // Opening the vocals tab with no module loaded or installed starts the store
                // pre-install, unless the manager is busy; errors show as a toast.
                if (!isTrackLoaded() && !playerModel().busy) {
                    playerModel().runExclusive({ playerModel().preinstallFromStoreIfNeeded(false) }, { error ->
                        (error as Throwable?)?.let { host.showToast(it.localizedMessage ?: it.javaClass.simpleName, true) }
                    })
                }
            }
            // Starts the refresh loop on every switch to vocals, not only the first.
            handler.post(progressUpdater)
        } else {
            refreshEffects()
        }
        // Every tab switch scrolls the content back to the top.
        binding.findView<ScrollView>("contentScroll").scrollTo(0, 0)
    }
}
