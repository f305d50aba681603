/*
 * Drives the personal stream page: a play button for the stream, a grid of option categories built
 * from stream settings, and a colored orbit surface behind the page. render is the central step.
 * It stores the new StreamState and reconciles the user's picks with the settings. It rebuilds the
 * option grid only when the settings object changes, then refreshes the options and the play area.
 * Observers on the player color, shuffle flag, last track and current track feed updateStreamInfo
 * and updateOrbitColor. Attach and detach add or remove the orbit surface under the page
 * container. Alias properties pair each Kotlin name with the field name the listeners read.
 */
package app.auth2

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Color
import android.support.v4.media.session.q_2
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import app.collections2.Defaults
import app.collections2.ListUtils
import kotlin.Triple
import app.funnel.FunnelParams
import app.funnel.Palette
import app.math.ColorMath
import app.math.MathUtils
import app.observable.BaseScreen
import app.playback.MediaPlaybackService
import app.playback.StreamSettings
import app.playback.StreamState
import app.skin.BackgroundSurfaceView
import app.skin.BoundsAnimationListener
import app.skin.SkinBinding
import app.ui.ItemClickListener
import app.worker.PostedAction
import app.views.SlideWindows
import sylario.lkmp.Main
import sylario.lkmp.R
import sylario.lkmp.skinner.c.designText

class StreamScreen(context: Context) : BaseScreen(context) {

    /**
     * The context is cast at construction, so a context that is not Main throws
     * ClassCastException.
     */
    @JvmField
    val main: Main = context as Main

    @JvmField
    val bindings = SkinBinding()
    /** The stream page's state (uiState); StreamControlClickListener reads it as streamState. */
    @JvmField
    var streamState = StreamState(31)
    var uiState: StreamState
        get() = streamState
        set(value) {
            streamState = value
        }
    /**
     * Maps a category id to its picked option ids; it starts at the default selection and returns
     * to it whenever settings become null.
     */
    @JvmField
    var selectedOptions: Map<String, Set<String>> = Defaults.defaultSelection
    /**
     * Holds one entry per rendered option: category id, option id and that option's binding, so
     * updateOptions can restyle options without rebuilding them.
     */
    @JvmField
    val optionRows = ArrayList<Triple<String, String, SkinBinding>>()

    /** The playback service (streamInfo); the Java listeners read it as service. */
    @JvmField
    var service: MediaPlaybackService? = null
    var streamInfo: MediaPlaybackService?
        get() = service
        set(value) {
            service = value
        }
    /**
     * Holds the settings object the grid was last built from; render compares against it to skip
     * rebuilding.
     */
    var currentSettings: StreamSettings? = null
    /** The selection last applied (savedSelection); the apply button writes it as appliedOptions. */
    @JvmField
    var appliedOptions: LinkedHashMap<String, Set<String>>? = null
    var savedSelection: LinkedHashMap<String, Set<String>>?
        get() = appliedOptions
        set(value) {
            appliedOptions = value
        }
    /**
     * Created in bindViews; until then updateOrbitColor and setOrbitVisible return early.
     */
    @JvmField
    var orbitView: BackgroundSurfaceView? = null
    /**
     * Together with colorApplied, this lets updateOrbitColor skip an unchanged target, while the
     * false start of colorApplied forces the first call through even for a null target.
     */
    @JvmField
    var lastTrackColor: Int? = null
    @JvmField
    var colorApplied = false

    override fun createView(inflater: LayoutInflater): View {
        val content = SlideWindows.wrap(
            main,
            q_2.O(main.skin.layoutSource, "route_stream.xml", null, bindings, false, 24)
        )
        return content
    }

    override fun bindViews() {
        val bgSurface = BackgroundSurfaceView(main).apply {
            anchor = bindings.findView("streamOrbit")
            // view!! assumes createView has already set the view before bindViews runs.
            host = this@StreamScreen.view!!
        }
        orbitView = bgSurface

        val player = main.getPlayerContainer()
        player.colorState.observe(this, PlayerStateListener(this, 0))
        bindings.bindFirstView("streamPlay", StreamControlClickListener(this, 0), null)
        bindings.bindFirstView("applySettings", StreamControlClickListener(this, 1), null)
        bindings.bindFirstView("resetSettings", StreamControlClickListener(this, 2), null)
        bindings.bindFirstView("retrySettings", StreamControlClickListener(this, 3), null)

        val state = main.pageLoader
        state.isShuffled.observe(this, PlayerStateListener(this, 1))
        state.lastTrack.observe(this, PlayerStateListener(this, 2))
        state.currentTrack.observe(this, PlayerStateListener(this, 3))
        // An initial state is rendered at once, so text and button states exist before any load
        // finishes.
        render(StreamState(29))
    }

    override fun onAttached() {
        active = true
        setOrbitVisible(true)
        // Each attach queues service initialization on the background executor under the task name
        // initService.
        main.backgroundExecutor.runTask("initService", PostedAction(28, this))
    }

    override fun onDetached() {
        active = false
        setOrbitVisible(false)
    }

    /** The names the Java listeners call: updateOptions, render and updateOrbitColor. */
    fun renderOptions() = updateOptions()

    fun setState(newState: StreamState) = render(newState)

    fun updateProgress() = updateOrbitColor()

    /**
     * Restyles every recorded option from selectedOptions and uiState without touching the layout;
     * while applying, loading or loadingSettings is true, every option is disabled.
     */
    fun updateOptions() {
        val busy = uiState.applying || uiState.loading || uiState.loadingSettings
        for (row in optionRows) {
            val category = row.first
            val optionId = row.second
            val optionBinding = row.third
            // A category missing from the selection counts as not selected.
            val selected = selectedOptions[category]?.contains(optionId) == true
            val state = if (selected) 1 else 0
            optionBinding.setStateByName(state, "selected")
            val titleView = optionBinding.findView("optionTitle") as designText
            titleView.setState(state)
            val optionRoot = optionBinding.findView("option")
            optionRoot.isEnabled = !busy
            optionRoot.isSelected = selected
            optionRoot.contentDescription = buildString {
                append(uiState.settings?.categories?.firstOrNull { it.id == category }?.options?.firstOrNull { it.id == optionId }?.title)
                append(if (selected) ", выбрано" else ", не выбрано")
            }
        }
        val apply = bindings.findView("applySettings")
        // Apply is enabled only when settings exist, the picks differ from the selection the
        // settings report, and nothing is busy; e.g. unchanged picks give disabled, drawn at 0.45
        // alpha.
        apply.isEnabled = uiState.settings != null &&
                uiState.settings?.selectedMap() != selectedOptions && !busy
        apply.alpha = if (apply.isEnabled) 1f else 0.45f
        // Reset needs settings and no busy state, but unlike apply it ignores whether the picks
        // changed.
        bindings.findView("resetSettings").setEnabled(uiState.settings != null && !busy)
        bindings.setTextByName(
            "applyTitle",
            if (uiState.applying) "Применяем…" else "Применить"
        )
    }

    /**
     * The stream counts as playing only when the last track carries the stream codename and the
     * shuffle flag value is true; that cast throws if the value is null.
     */
    fun updateStreamInfo() {
        updateOrbitColor()
        val track = main.pageLoader.lastTrack.value
        val isVkStream = track?.codeName == "VK_STREAM"
        val playing = isVkStream && (main.pageLoader.isShuffled.value as Boolean)
        val state = if (playing) 1 else 0
        bindings.setStateByName(state, "streamPlaying")
        bindings.setTextByName(
            "playTitle",
            if (uiState.loading) "Загружаем…"
            else if (playing) "Пауза" else "Мой стрим"
        )
        val play = bindings.findView("streamPlay")
        // Play needs a bound service and no load or apply in progress.
        play.isEnabled = streamInfo != null && !uiState.loading && !uiState.applying
        play.contentDescription =
            if (playing) "Приостановить стрим" else "Включить стрим"
        val currentTrack = main.pageLoader.currentTrack.value
        // Artist and title show only while the stream is the last track and a current track
        // exists; otherwise a fixed tagline shows.
        bindings.setTextByName(
            "streamTrack",
            if (isVkStream && currentTrack != null)
                "${currentTrack.artist} — ${currentTrack.title}"
            else "Музыка, которая подходит вам"
        )
    }

    fun render(newState: StreamState) {
        // The old settings and the change flag are read before uiState is replaced, because both
        // must describe the state before this update.
        val oldSettings = uiState.settings
        val userChangedSettings = oldSettings != null && oldSettings.selectedMap() != selectedOptions
        uiState = newState
        val settings = newState.settings
        val error = newState.settingsError
        // Without settings, the selection returns to defaults, and every option row and category
        // view is cleared.
        if (settings == null) {
            selectedOptions = Defaults.defaultSelection
            currentSettings = null
            optionRows.clear()
            (bindings.findView("categories") as LinearLayout).removeAllViews()
        } else {
            val staleSettings = newState.applying
            // The settings' own selection replaces the picks when the user changed nothing, or
            // when a saved applied selection exists and the new state is neither applying nor
            // failed; e.g. changed picks with nothing saved are kept.
            if (!userChangedSettings || savedSelection != null && !staleSettings && error == null) {
                selectedOptions = settings.selectedMap()
            }
            // The saved selection is dropped once a state arrives that is not applying.
            if (!staleSettings) savedSelection = null
            // The grid is rebuilt only when the settings differ by equals, so option bindings
            // survive ordinary state updates.
            if (currentSettings != settings) {
                currentSettings = settings
                optionRows.clear()
                val categories = bindings.findView("categories") as LinearLayout
                categories.removeAllViews()
                for (category in settings.categories) {
                    val categoryBinding = SkinBinding()
                    categories.addView(q_2.O(main.skin.layoutSource, "stream_category.xml", categories, categoryBinding, false, 16))
                    categoryBinding.setTextByName("categoryTitle", category.title)
                    val options = categoryBinding.findView("options") as LinearLayout
                    // Each row that splitRows returns becomes its own horizontal LinearLayout
                    // inside the category's options container.
                    for (row in ListUtils.splitRows(category.options)) {
                        val rowView = LinearLayout(main).apply { orientation = LinearLayout.HORIZONTAL }
                        options.addView(rowView, LinearLayout.LayoutParams(-1, -2))
                        for (option in row) {
                            val optionBinding = SkinBinding()
                            val view = q_2.O(main.skin.layoutSource, "stream_option.xml", rowView, optionBinding, false, 16)
                            // Width 0 with weight 1 splits a row evenly among its options; -2 is
                            // WRAP_CONTENT height.
                            val params = LinearLayout.LayoutParams(
                                0,
                                -2,
                                1f
                            ).apply {
                                // Right and bottom margins are 8 dp converted with the display
                                // density; e.g. density 2.75 gives 22 px.
                                setMargins(
                                    0,
                                    0,
                                    (8 * main.getResources().displayMetrics.density).toInt(),
                                    (8 * main.getResources().displayMetrics.density).toInt()
                                )
                            }
                            rowView.addView(view, params)
                            optionBinding.setTextByName("optionTitle", option.title)
                            optionBinding.bindFirstView("option", ItemClickListener(this, category, option, 4), null)
                            optionRows.add(Triple(category.id, option.id, optionBinding))
                        }
                    }
                }
            }
        }
        // An error message takes precedence over the loading text, which takes precedence over the
        // selection hint.
        bindings.setTextByName(
            "settingsStatus",
            error ?: if (newState.loadingSettings) "Загружаем настройки…"
            else "По одному варианту в каждой группе"
        )
        bindings.findView("retrySettings").visibility = if (error != null) View.VISIBLE else View.GONE
        updateOptions()
        updateStreamInfo()
    }

    /**
     * The target is the player's current color only while the stream plays; otherwise it is the
     * default palette. The orbit then animates from its shown palette to that target over 900 ms.
     */
    fun updateOrbitColor() {
        val surface = orbitView ?: return
        val track = main.pageLoader.lastTrack.value
        val isVkStream = track?.codeName == "VK_STREAM"
        val playing = isVkStream && (main.pageLoader.isShuffled.value as Boolean)
        val target = if (playing) main.getPlayerContainer().currentColor else null
        if (target == lastTrackColor && colorApplied) return
        lastTrackColor = target
        colorApplied = true
        val params: Palette
        if (target == null) {
            params = Palette.DEFAULT_PALETTE
        } else {
            // Build the orbit palette from the hue of the player's color
            val hsv = FloatArray(3)
            Color.colorToHSV(target, hsv)
            val hue = hsv[0]
            // Saturation is boosted 1.6 times and capped at 0.9; e.g. 0.5 becomes 0.8 and 0.7
            // becomes 0.9.
            val saturation = MathUtils.clamp(hsv[1] * 1.6f, 0f, 0.9f)
            val primary = ColorMath.hsvToRgb(hue, saturation, 1f)
            // The secondary hue shifts by +12 at 35% of that saturation, and the accent shifts by
            // -25 at value 0.85.
            val secondary = ColorMath.hsvToRgb(12f + hue, 0.35f * saturation, 1f)
            val accent = ColorMath.hsvToRgb(hue - 25f, saturation, 0.85f)
            // Each primary channel c maps to 0.9 + 0.1c; e.g. 0.5 becomes 0.95.
            val light = floatArrayOf(
                primary[0] * 0.1f + 0.9f,
                primary[1] * 0.1f + 0.9f,
                primary[2] * 0.1f + 0.9f
            )
            params = Palette(primary, secondary, accent, light)
        }
        // Any running animator is cancelled so two animators never write the palette at once; the
        // new one starts from the palette currently shown.
        surface.animator?.cancel()
        val from = surface.params.palette
        val animator = ValueAnimator.ofFloat(0f, 1f)
        animator.duration = 900L
        animator.addUpdateListener(BoundsAnimationListener(surface, from, params))
        animator.start()
        surface.animator = animator
    }

    /**
     * The surface is added at index 0 of the page container, behind its other children, and only
     * when it has no parent, so repeated attaches never add it twice. Hiding removes it from
     * whatever parent holds it.
     */
    fun setOrbitVisible(visible: Boolean) {
        val surface = orbitView ?: return
        val container = main.findViewById<ViewGroup?>(R.id.page_container) ?: return
        if (visible && surface.getParent() == null) {
            container.addView(surface, 0, ViewGroup.LayoutParams(-1, -1))
        } else if (!visible) {
            (surface.getParent() as? ViewGroup)?.removeView(surface)
        }
    }
}
