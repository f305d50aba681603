/*
 * Shows the audio-effects screen as a slide-in window. It holds a draggable list of effect cards
 * (bass, reverb, stereo, compressor, harmonic, equalizer, limiter) between a header and a footer,
 * plus a preset panel. Every control replaces the single effectState value, then applyState sends
 * it to the music service and refreshControls redraws sliders, toggles, labels and list order from
 * it. The updatingSliders flag keeps the slider values that refreshControls writes from being read
 * back by update. refreshControls does nothing until bindContentView has created chainAdapter, and
 * refreshPresets needs presetPanel, which is also set there.
 */
package app.ui

import android.support.v4.media.session.q_2
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.core.PresetPanel
import app.effects.PresetEntry
import app.effects.EqualizerSettings
import app.effects.NativeEffectsSettings
import app.effects.PresetStore
import app.effects.copy
import app.layout2.DragHelper
import app.layout2.ItemLayoutParams
import app.player.SlideWindow
import app.settings.decodeEffectSettings
import app.skin.SkinBinding
import app.skin.SkinHost
import app.skin.SkinManager
import app.welritia.util.MediaUtils
import sylario.lkmp.Main
import sylario.lkmp.skinner.c.MSlider
import sylario.lkmp.skinner.c.designGroup

/**
 * presetKey is the id of the preset treated as selected; when it is null or names a builtIn
 * preset, refreshPresets hides the update button and its click does nothing.
 */
class EffectsPanel(@JvmField val container8: ViewGroup, @JvmField var presetKey: String?) : SlideWindow(24, container8, true) {
    @JvmField val layout = SkinBinding()
    val main = context as Main
    @JvmField val presetStore = PresetStore.get(main)
    lateinit var presetPanel: PresetPanel
    /**
     * True only while refreshControls writes slider values; update returns at once while it is
     * set.
     */
    @JvmField var updatingSliders = false
    @JvmField var pendingRefresh = false
    /**
     * Read once at construction: the running service's settings if a service exists, otherwise the
     * settings decoded from the stored "native_effects_v1" string.
     */
    @JvmField var effectState: NativeEffectsSettings =
        main.musicService?.effectSettings ?: decodeEffectSettings(main.storage.getString("native_effects_v1"))
    /**
     * Keyed by card id (0 to 5 and 8, filled in bindContentView); getValue throws for any other
     * id, so slider specs and button code may only use these ids.
     */
    @JvmField val sliderViews = LinkedHashMap<Int, SkinBinding>()
    /**
     * The inflated card roots under the same ids as sliderViews, filled in the same loop.
     */
    @JvmField val effectViews = LinkedHashMap<Int, View>()
    /**
     * Holds the card order from effectState; refreshControls reloads its contents in place and
     * notifies the adapter whenever it differs from the state's order.
     */
    @JvmField val chainItems = ArrayList(effectState.unpackOrder())
    // The slider descriptors come from EffectItemSource(1), one ControlCard per slider.
    @Suppress("UNCHECKED_CAST")
    val sliderSpecs = lazy { EffectItemSource(1, this).invoke() as List<ControlCard> }
    lateinit var chainView: RecyclerView
    /** The name the padding listener uses for the chain list. */
    val chain: RecyclerView get() = chainView
    @JvmField var chainAdapter: ChainAdapter? = null
    lateinit var dragHelper: DragHelper
    /**
     * While true, refreshControls leaves chainItems and the adapter untouched; onSlideRemoved
     * clears it.
     */
    @JvmField var skipAdapterRefresh = false
    /** The names the preset page's close task (app.worker.DispatchTask kind 17) uses. */
    val store: PresetStore get() = presetStore
    var selectedPresetId: String? get() = presetKey; set(value) { presetKey = value }
    /**
     * Alias of refreshControls for callers that expect this name.
     */
    fun updateViews() = refreshControls()
    /** effectState under the name the preset page's close task reads and refreshes it by. */
    var outputRoute: NativeEffectsSettings get() = effectState; set(value) { effectState = value }

    init {
        // The !! throws if the skin has no current style at construction time.
        val style = (context as SkinHost).skin.currentStyle!!
        backgroundColor = SkinManager.resolveColor("main_background", style)
    }

    override fun inflateContent(inflater: LayoutInflater, root: ViewGroup): View =
        q_2.O((context as SkinHost).skin.fileCache, "audio_effects.xml", root, layout, false, 16)

    /**
     * Builds the list, header, footer and effect cards, wires every button to "change effectState,
     * applyState, refreshControls", and registers the service, layout and playback listeners.
     */
    override fun bindContentView(view: View) {
        chainView = layout.findView("chain") as RecyclerView
        // Orientation 1 is vertical; the list is not reversed.
        chainView.layoutManager = LinearLayoutManager(chainView.context, 1, false)
        val host = context as SkinHost
        val fileCache = host.skin.fileCache
        val header = q_2.O(fileCache, "audio_effect_header.xml", chainView, layout, false, 16)
        val group = layout.findView("soundPresetsHost") as ViewGroup
        presetPanel = PresetPanel(main, group, {
            // The chosen preset (ClickHandler kind 5) becomes the state. Preset changes are sent
            // to the service without persisting, unlike the button handlers, which pass true.
            effectState = (it as PresetEntry).settings
            applyState(false)
            refreshControls()
        }) { EffectItemSource(0, this).compute() } // "presetLibrary" opens the preset browser
        val footer = fileCache.N("audio_effect_footer.xml", chainView, layout, false)
        // Cards get ids 0 to 5 and 8 only; 6 and 7 are never created, so nothing may look them up.
        listOf(0 to "bass", 1 to "reverb", 2 to "stereo", 3 to "compressor", 4 to "harmonic", 5 to "equalizer", 8 to "limiter")
            .forEach { (id, name) ->
            val binding = SkinBinding()
            sliderViews[id] = binding
            val cardView = q_2.O(host.skin.fileCache, "audio_effect_" + name + ".xml", chainView, binding, false, 16)
            // -1 and -2 are match-parent width and wrap-content height; the 12 dp top margin is
            // converted to pixels, e.g. density 2.75 gives 33 px.
            val params: ViewGroup.MarginLayoutParams = ItemLayoutParams(-1, -2)
            params.topMargin = (12 * context.resources.displayMetrics.density).toInt()
            cardView.layoutParams = params
            effectViews[id] = cardView
        }
        val newAdapter = ChainAdapter(this, header, footer).apply { chainAdapter = this }
        // With stable ids and no item animator, the notifyDataSetChanged in refreshControls
        // rebinds without animating cards; the cache of 9 and one pooled view for each type 0 to 8
        // bound how many holders are kept.
        chainView.setItemViewCacheSize(9)
        newAdapter.setHasStableIds(true)
        chainView.itemAnimator = null
        for (i in 0 until 9) {
            chainView.recycledViewPool.setMaxRecycledViews(i, 1)
        }
        dragHelper = DragHelper(ChainDragCallback(this))
        chainView.adapter = chainAdapter
        dragHelper.attachToRecyclerView(chainView)
        layout.bindFirstView("back", { closeSelf() }, null)
        // Reset replaces the whole state with defaults, including order, equalizer and limiter,
        // and persists it.
        layout.bindFirstView("reset", {
            effectState = NativeEffectsSettings()
            applyState(true)
            refreshControls()
        }, null)
        // The master switch flips only the enabled flag; other settings are kept, so turning it
        // back on restores them.
        layout.bindFirstView("master", {
            effectState = effectState.copy(enabled = !effectState.enabled)
            applyState(true)
            refreshControls()
        }, null)
        layout.bindFirstView("saveCurrentPreset", {
            // As PresetClickListener kind 3: the name dialog saves the state of click time.
            MediaUtils.showInputDialog(main, "Сохранить пресет", "", ActionLambda(this, effectState, 5))
        }, null)
        layout.bindFirstView("updateSavedPreset", {
            // Overwrites the user preset of presetKey with the current state (ActionLambda kind 4).
            val preset = presetStore.library.find(presetKey)?.takeIf { !it.builtIn }
            if (preset != null) {
                presetStore.edit(ActionLambda(preset, this, 4))
                // Refreshing updates the button state, which stays disabled until the state
                // differs from the saved preset again.
                refreshPresets()
            }
        }, null)
        // Sets each spec's slider maximum and seek listener once; refreshControls later sets the
        // values and enabled state.
        sliderSpecs.value.forEach { spec ->
            (sliderViews.getValue(spec.card).findView(spec.cardId) as MSlider).apply {
                setAllowVerticalScrolling(true)
                max = spec.max
                setOnSeekBarChangeListener(
                    q_2(
                        this@EffectsPanel,
                        spec
                    )
                )
            }
        }
        val toneBinding = sliderViews.getValue(3)
        listOf("presetSoft" to "soft", "presetDense" to "dense", "presetNight" to "night").forEach { (id, key) ->
            toneBinding.bindFirstView(id, {
                // withTonePreset changes the dynamics values; refreshPresets recognises the result
                // by comparing packDynamics.
                effectState = effectState.withTonePreset(key)
                applyState(true)
                refreshControls()
            }, null)
        }
        val reverbBinding = sliderViews.getValue(1)
        listOf("presetRoom" to "room", "presetHall" to "hall", "presetWarm" to "warm").forEach { (id, key) ->
            reverbBinding.bindFirstView(id, {
                effectState = effectState.withReverbPreset(key)
                applyState(true)
                refreshControls()
            }, null)
        }
        // While freeze is on, refreshPresets always names the reverb "Свой", even when the other
        // values match a preset.
        reverbBinding.bindFirstView("reverbFreeze", {
            effectState = effectState.copy(reverbFreeze = !effectState.reverbFreeze)
            applyState(true)
            refreshControls()
        }, null)
        // Only shows or hides the advanced box; the effect state is unchanged and nothing is sent
        // to the service.
        reverbBinding.bindFirstView("advancedToggle", {
            val advanced = reverbBinding.findView("advancedBox")
            advanced.visibility = if (advanced.visibility == View.VISIBLE) View.GONE else View.VISIBLE
        }, null)
        val eqBinding = sliderViews.getValue(5)
        val limiterBinding = sliderViews.getValue(8)
        limiterBinding.bindFirstView("limiterPower", {
            effectState = effectState.copy(limiterEnabled = !effectState.limiterEnabled)
            applyState(true)
            refreshControls()
        }, null)
        limiterBinding.bindFirstView("limiterReset", {
            effectState = effectState.withDefaultLimiter()
            applyState(true)
            refreshControls()
        }, null)
        eqBinding.bindFirstView("eqPower", {
            // Only the nested equalizer's enabled flag changes; the mode and gains are kept.
            effectState = effectState.copy(equalizer = effectState.equalizer.copy(enabled = !effectState.equalizer.enabled))
            applyState(true)
            refreshControls()
        }, null)
        eqBinding.bindFirstView("eqReset", {
            effectState = effectState.copy(equalizer = effectState.equalizer.withFlatGains())
            applyState(true)
            refreshControls()
        }, null)
        // The modes 5, 10 and 19 match the band sets that refreshPresets uses to show rows.
        listOf("eqMode5" to 5, "eqMode10" to 10, "eqMode19" to 19).forEach { (id, mode) ->
            eqBinding.bindFirstView(id, {
                effectState = effectState.copy(equalizer = effectState.equalizer.withMode(mode))
                applyState(true)
                refreshControls()
            }, null)
        }
        eqBinding.bindFirstView("advancedToggle", {
            val advanced = eqBinding.findView("advancedBox")
            advanced.visibility = if (advanced.visibility == View.VISIBLE) View.GONE else View.VISIBLE
        }, null)
        toneBinding.bindFirstView("advancedToggle", {
            val advanced = toneBinding.findView("advancedBox")
            advanced.visibility = if (advanced.visibility == View.VISIBLE) View.GONE else View.VISIBLE
        }, null)
        // Runs again once the service starts, so the availability text and preset list reflect the
        // service.
        main.globalMainLooper.addListener("initService") { refreshControls() }
        val bottomView = main.bottomBar
        // Keep the list scrollable above the bottom bar once its height is known
        if (bottomView.isLaidOut && !bottomView.isLayoutRequested) {
            chainView.apply {
                setPadding(
                    paddingLeft,
                    paddingTop,
                    paddingRight,
                    bottomView.height + (24 * context.resources.displayMetrics.density).toInt()
                )
            }
        } else {
            bottomView.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
                override fun onLayoutChange(
                    view: View?,
                    left: Int,
                    top: Int,
                    right: Int,
                    bottom: Int,
                    oldLeft: Int,
                    oldTop: Int,
                    oldRight: Int,
                    oldBottom: Int
                ) {
                    // The listener removes itself, so the padding is set once from the first
                    // layout.
                    bottomView.removeOnLayoutChangeListener(this)
                    chainView.apply {
                        setPadding(
                            paddingLeft,
                            paddingTop,
                            paddingRight,
                            bottomView.height + (24 * context.resources.displayMetrics.density).toInt()
                        )
                    }
                }
            })
        }
        val pageLoader = main.pageLoader
        // A track or shuffle change only refreshes the preset list; effectState is not reloaded.
        pageLoader.currentTrack.observe(this) { refreshPresets() }
        pageLoader.isShuffled.observe(this) {
            refreshPresets()
        }
    }

    override fun onSlideRemoved() {
        // Re-enables list reloads in refreshControls for the next time the window is shown.
        skipAdapterRefresh = false
    }

    /**
     * Called by the sliders' seek listener (q_2) when a drag ends: each card's update builds the
     * settings with its slider's value, then they go to the service and the controls follow.
     * Ignored while refreshControls itself is setting the sliders.
     */
    fun update(persist: Boolean) {
        if (updatingSliders) return
        // Every slider is read, not only the dragged one. Each spec's update returns a whole
        // settings object, which replaces effectState before the next spec runs.
        sliderSpecs.value.forEach { spec ->
            val slider = sliderViews.getValue(spec.card).findView(spec.cardId) as MSlider
            effectState = spec.update.invoke(slider.mCurrentProgress) as NativeEffectsSettings
        }
        applyState(persist)
        refreshControls()
    }

    fun applyState(persist: Boolean) {
        // Without a service nothing is sent or persisted; the change lives only in effectState
        // until a later apply.
        main.musicService?.setEffectSettings(effectState, persist)
    }

    fun refreshControls() {
        // Returns before touching any view until bindContentView has set chainAdapter.
        val adapter = chainAdapter ?: return
        layout.setTextByName("masterText", if (effectState.enabled) "Эффекты включены" else "Эффекты выключены")
        (layout.findView("master") as designGroup).setState(if (effectState.enabled) 1 else 0)
        // The flag brackets the slider writes, so seek callbacks fired by setValue are ignored by
        // update.
        updatingSliders = true
        sliderSpecs.value.forEach { spec ->
            (sliderViews.getValue(spec.card).findView(spec.cardId) as MSlider).apply {
                setValue(spec.value() as Int, false)
                // A slider is enabled only if effects are on, plus the equalizer for card 5 and
                // the limiter for card 8. For example, with master on and the equalizer off, only
                // the card 5 sliders drop to alpha 0.45.
                val enabled = effectState.enabled && (spec.card != 5 || effectState.equalizer.enabled) && (spec.card != 8 || effectState.limiterEnabled)
                isEnabled = enabled
                alpha = if (enabled) 1.0f else 0.45f
            }
        }
        updatingSliders = false
        // Preset, freeze and power buttons depend only on the master switch, so the equalizer and
        // limiter power buttons stay usable while their own effect is off.
        listOf("presetSoft", "presetDense", "presetNight").forEach { id ->
            (sliderViews.getValue(3).findView(id)).apply {
                isEnabled = effectState.enabled
                alpha = if (effectState.enabled) 1.0f else 0.45f
            }
        }
        listOf("presetRoom", "presetHall", "presetWarm").forEach { id ->
            (sliderViews.getValue(1).findView(id)).apply {
                isEnabled = effectState.enabled
                alpha = if (effectState.enabled) 1.0f else 0.45f
            }
        }
        (sliderViews.getValue(1).findView("reverbFreeze")).apply {
            isEnabled = effectState.enabled
            alpha = if (effectState.enabled) 1.0f else 0.45f
        }
        val eqBinding = sliderViews.getValue(5)
        listOf("eqPower", "eqReset", "eqMode5", "eqMode10", "eqMode19").forEach { id ->
            (eqBinding.findView(id)).apply {
                isEnabled = effectState.enabled
                alpha = if (effectState.enabled) 1.0f else 0.45f
            }
        }
        val limiterBinding = sliderViews.getValue(8)
        listOf("limiterPower", "limiterReset").forEach { id ->
            (limiterBinding.findView(id)).apply {
                isEnabled = effectState.enabled
                alpha = if (effectState.enabled) 1.0f else 0.45f
            }
        }
        if (!skipAdapterRefresh) {
            val list = chainItems
            // The lists are compared by content, so the adapter is notified only when the order
            // actually changed.
            if (list != effectState.unpackOrder()) {
                list.clear()
                list.addAll(effectState.unpackOrder())
                adapter.notifyDataSetChanged()
            }
        }
        refreshPresets()
        val service = main.musicService
        layout.setTextByName(
            "availability",
            if (service != null && service.equalizer.isReady()) "Работает в LKMP Native" else "Для применения выберите LKMP Native."
        )
    }

    /**
     * Updates everything derived from effectState that is not a slider value: preset list, update
     * button, slider labels, preset names and toggle states, and which equalizer rows are shown.
     */
    fun refreshPresets() {
        presetPanel.updatePresetList(effectState, main.musicService != null)
        val found = presetStore.library.find(presetKey)
        val userPreset = found?.takeIf { !it.builtIn }
        // 0 is VISIBLE and 8 is GONE.
        layout.findView("updateSavedPreset").visibility = if (userPreset != null) 0 else 8
        // The stored preset is compared with the normalized current state, so the button is
        // enabled only when saving would change the preset.
        val changed = userPreset != null && userPreset.settings != effectState.normalized()
        layout.findView("updateSavedPreset").isEnabled = changed
        layout.findView("updateSavedPreset").alpha = if (changed) 1.0f else 0.5f
        layout.setTextByName("updateSavedPresetText", if (userPreset != null) "Обновить «${userPreset.title}»" else "Обновить пресет")
        sliderSpecs.value.forEach { spec ->
            (sliderViews.getValue(spec.card)).setTextByName(spec.cardId + "Label", spec.label() as String)
        }
        val toneBinding = sliderViews.getValue(3)
        // Applies each tone preset to the current state and compares packed dynamics; the first
        // match gives the name, and with no match it is "Свой".
        val dynamics = effectState.packDynamics()
        val toneName =
            if (dynamics == effectState.withTonePreset("soft").packDynamics()) "Мягкий"
            else if (dynamics == effectState.withTonePreset("dense").packDynamics()) "Плотный"
            else if (dynamics == effectState.withTonePreset("night").packDynamics()) "Ночной"
            else "Свой"
        toneBinding.setTextByName("presetName", toneName)
        listOf("presetSoft" to "Мягкий", "presetDense" to "Плотный", "presetNight" to "Ночной")
            .forEach { (id, name) ->
            (toneBinding.findView(id) as designGroup).setState(if (toneName == name) 1 else 0)
        }
        val reverbBinding = sliderViews.getValue(1)
        val settings = effectState
        var reverbName = "Свой"
        // Besides the packed reverb values, room size must also match, so a different room size is
        // named "Свой".
        if (!settings.reverbFreeze) {
            reverbName = listOf("room" to "Комната", "hall" to "Зал", "warm" to "Тёплый")
                .firstOrNull { (key, _) ->
                val preset = settings.withReverbPreset(key)
                settings.reverbRoomSize == preset.reverbRoomSize && settings.packReverb() == preset.packReverb()
            }?.second ?: "Свой"
        }
        reverbBinding.setTextByName("presetName", reverbName)
        reverbBinding.setTextByName("reverbFreezeText", if (effectState.reverbFreeze) "Freeze · включён" else "Freeze · выключен")
        (reverbBinding.findView("reverbFreeze") as designGroup).setState(if (effectState.reverbFreeze) 1 else 0)
        listOf("presetRoom" to "Комната", "presetHall" to "Зал", "presetWarm" to "Тёплый").forEach { (id, name) ->
            (reverbBinding.findView(id) as designGroup).setState(if (reverbName == name) 1 else 0)
        }
        val equalizer = effectState.equalizer
        val limiterBinding = sliderViews.getValue(8)
        limiterBinding.setTextByName("limiterPowerText", if (effectState.limiterEnabled) "Включён" else "Выключен")
        (limiterBinding.findView("limiterPower") as designGroup).setState(if (effectState.limiterEnabled) 1 else 0)
        val eqBinding = sliderViews.getValue(5)
        eqBinding.setTextByName(
            "effectTitle",
            "Эквалайзер · ${equalizer.mode} полос"
        )
        eqBinding.setTextByName("eqPowerText", if (equalizer.enabled) "Включён" else "Выключен")
        (eqBinding.findView("eqPower") as designGroup).setState(if (equalizer.enabled) 1 else 0)
        listOf("eqMode5" to 5, "eqMode10" to 10, "eqMode19" to 19).forEach { (id, mode) ->
            (eqBinding.findView(id) as designGroup).setState(if (equalizer.mode == mode) 1 else 0)
        }
        // Mode 5 shows BANDS_5 and 19 shows BANDS_19; any other mode falls back to BANDS_10. Rows
        // 0 to 18 are shown only when their index is in that set.
        val visibleBands = (when (equalizer.mode) {
            5 -> EqualizerSettings.BANDS_5
            19 -> EqualizerSettings.BANDS_19
            else -> EqualizerSettings.BANDS_10
        }).toSet()
        for (i in 0 until 19) {
            eqBinding.findView("eqBandRow$i").visibility = if (i in visibleBands) 0 else 8
        }
    }

    companion object {
        // Formats a gain given in half-decibel steps, e.g. 3 -> "+1.5 дБ"
        @JvmStatic
        fun formatGain(steps: Int): String {
            val abs = Math.abs(steps)
            val sb = StringBuilder()
            sb.append(if (steps > 0) "+" else if (steps < 0) "−" else "")
            // Integer division gives the whole decibels, and an odd step count adds ".5", e.g. 7
            // gives 3 and ".5".
            sb.append(abs / 2)
            sb.append(if (abs % 2 == 1) ".5" else "")
            sb.append(" дБ")
            return sb.toString()
        }
    }
}
