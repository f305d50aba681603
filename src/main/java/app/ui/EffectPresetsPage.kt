package app.ui

import android.support.v4.media.session.q_2
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.common.SettingsParsers
import app.effects.NativeEffectsSettings
import app.effects.PresetEntry
import app.effects.PresetStore
import app.player.MenuItem
import app.player.SlideWindow
import app.skin.SkinBinding
import app.skin.SkinManager
import sylario.lkmp.Main

// Other names the page uses for its listeners and menu actions.
typealias PresetsPageAction = PresetClickListener2
typealias PresetsPageListener = ListRevealTask
typealias PresetMenuAction = PresetActions
typealias MenuActionAdapter = CompletionListener

/**
 * Slide-in page listing effect presets, with a per-item options menu. The list is rebuilt whenever
 * the preset store's revision changes and whenever the page slides away.
 */
class EffectPresetsPage(container: ViewGroup) : SlideWindow(30, container, false) {

    @JvmField val main = context as Main
    val views = SkinBinding()
    @JvmField val repository = PresetStore.getInstance(main)
    /** The store, under the name the preset actions edit its library by (library.edit {...}). */
    @JvmField val library = repository
    lateinit var list: RecyclerView
    var items: List<PresetEntry> = emptyList()
    internal lateinit var adapter: PresetListAdapter

    init {
        backgroundColor = SkinManager.resolveColor("main_background", main.skin.style!!)
    }

    override fun inflateContent(inflater: LayoutInflater, root: ViewGroup): View =
        q_2.O(main.skin.cache, "page_effect_presets.xml", root, views)

    override fun bindContentView(view: View) {
        list = views.findView("list") as RecyclerView
        list.layoutManager = LinearLayoutManager(list.context, LinearLayoutManager.VERTICAL, false)
        list.itemAnimator = null
        adapter = PresetListAdapter(this)

        views.bindAction("back", PresetsPageAction(this, 0), null)
        views.bindAction("saveCurrent", PresetsPageAction(this, 1), null)
        views.bindAction("importPreset", PresetsPageAction(this, 2), null)
        val playerView = main.playerContainer.playerView
        // Keep the last rows above the player panel
        if (playerView.isLaidOut && !playerView.isLayoutRequested) {
            // Bottom padding is the player height plus 16dp. For example, a 120px player at
            // density 2.0 gives 152px. The listener branch reapplies this on every player
            // relayout, so the padding follows later height changes.
            list.setPadding(list.paddingLeft, list.paddingTop, list.paddingRight,
                playerView.height + (16 * main.resources.displayMetrics.density).toInt())
        } else playerView.addOnLayoutChangeListener { _, _, _, _, _, _, _, _, _ ->
            list.setPadding(list.paddingLeft, list.paddingTop, list.paddingRight,
                main.playerContainer.playerView.height + (16 * main.resources.displayMetrics.density).toInt())
        }
        repository.revision.observe(this) { refreshItems() }
        main.eventBus.on("initService", PresetsPageListener(this, 1))
        eventBus.on("animationEnd", PresetsPageListener(this, 2))
    }

    override fun onSlideHidden() = refreshItems()

    /** The name the preset actions use for refreshItems. */
    fun reloadPresets() = refreshItems()

    /** The name the preset actions use for getEffects. */
    fun getCurrentSettings(): NativeEffectsSettings = getEffects()

    fun refreshItems() {
        // The revision observer or onSlideHidden can fire before bindContentView has created the
        // adapter, so nothing is done until then.
        if (!::adapter.isInitialized) return
        // Copies to a fresh list so the adapter never sees the store's collection change
        // underneath it. The sort ignores case, and equal names keep their store order because
        // sortedBy is stable.
        items = repository.state.presets.filterIsInstance<PresetEntry>().sortedBy { it.name.lowercase() }
        adapter.notifyDataSetChanged()
    }

    /**
     * Prefers the running service's live settings. Without the service, it falls back to the saved
     * preference.
     */
    fun getEffects(): NativeEffectsSettings =
        main.musicService?.effectSettings ?: SettingsParsers.parseNativeEffects(main.storage.getStringPref("native_effects_v1"))

    companion object {
        /** The preset row's tap and long tap (TrackClickListener, TrackLongClickListener) open its menu. */
        @JvmStatic
        fun buildMenu(page: EffectPresetsPage, item: PresetEntry) = page.buildMenu(item)
    }

    fun buildMenu(item: PresetEntry) {
        val options = ArrayList<MenuItem>()
        fun add(text: String, action: () -> Any?) { options.add(MenuItem(text).also { it.action = MenuActionAdapter(action, 1) }) }
        add("Настроить", PresetMenuAction(this, item, 0))
        add("Сохранить копию", PresetMenuAction(this, item, 1))
        add("Экспорт в JSON-файл", PresetMenuAction(this, item, 2))
        add("Копировать JSON", PresetMenuAction(this, item, 3))
        // Built-in presets cannot be renamed, overwritten or deleted
        if (!item.builtIn) {
            add("Переименовать", PresetMenuAction(this, item, 4))
            add("Заменить текущим звуком", PresetMenuAction(this, item, 5))
            add("Удалить", PresetMenuAction(this, item, 6))
        }
        // With no option window, the menu is silently not shown.
        // showList: OverlayPanel has no setItems (inside apply that name reached this page's own).
        main.optionWindow?.apply { showList(options); show(false) }
    }
}
