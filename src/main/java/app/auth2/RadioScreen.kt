/*
 * Builds the radio station list screen. createView places the route layout inside a slide window.
 * bindViews connects a search field, a cache adapter and a playlist adapter to the list, registers
 * the status observers and only then starts the server bridge load. Two shared Ref holders, the
 * search error text and a loading flag, go both to the search handler and to the status listeners,
 * so updateState can combine them with the bridge's loading and statusText values. onAttached and
 * onDetached act on the search controller only after bindViews has created it.
 */
package app.auth2

import android.content.res.ColorStateList
import android.support.v4.media.session.q_2
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ProgressBar
import androidx.recyclerview.widget.RecyclerView
import app.callbacks.AdapterCallback
import app.common.bindListLayout
import app.layout2.AdapterBase
import app.layout2.ConcatAdapterImpl
import app.list.AudioAdapter
import app.list.CachePlaylistAdapter
import app.observable.BaseScreen
import app.catalog2.SearchField
import app.player.ValueAction
import app.render.AdapterBinding
import app.skin.SkinBinding
import app.skin.SkinManager
import preview.TaskAction
import kotlin.jvm.internal.Ref
import sylario.lkmp.Main
import sylario.lkmp.space.window.MultiSlideWindowView

/**
 * showCatalog picks the catalog mode, where cache entries are concatenated ahead of the playlist
 * entries, or the all-stations mode, where the search handler gets no combined adapter.
 */
class RadioScreen(@JvmField val main: Main, @JvmField val showCatalog: Boolean) : BaseScreen(main) {

    @JvmField
    val bindings = SkinBinding()

    /** bindings under the name StationSearchHandler reads. */
    @JvmField
    val viewState: SkinBinding = bindings

    /**
     * Assigned only in bindViews, so the attach and detach hooks check isInitialized first;
     * reading it earlier throws UninitializedPropertyAccessException.
     */
    lateinit var searchController: SearchField

    override fun createView(inflater: LayoutInflater): View {
        val root = q_2.O(main.skin.layoutSource, "route_radio.xml", null, bindings, false, 24)
        // Host the inflated route inside a slide window
        val layout = FrameLayout(main)
        layout.tag = "MultiSlideWindow"
        // -1 is MATCH_PARENT for width and height, so both the frame and the slide window fill
        // their parent.
        layout.layoutParams = FrameLayout.LayoutParams(-1, -1)
        val slideWindow = MultiSlideWindowView(main)
        slideWindow.layoutParams = FrameLayout.LayoutParams(-1, -1)
        slideWindow.prepare()
        slideWindow.addView(root)
        layout.addView(slideWindow)
        return layout
    }

    override fun bindViews() {
        bindListLayout(main, bindings)
        bindings.setTextByName(
            "title",
            if (showCatalog) "Каталог радио" else "Все станции"
        )

        val listView = bindings.findView("list") as RecyclerView
        listView.layoutManager = main.skin.getLayoutType("player.io.trackplaylist")
        // A null item animator turns off RecyclerView change animations for this list.
        listView.itemAnimator = null
        val searchEdit = bindings.findView("searchText") as EditText
        val playlistAdapter = AudioAdapter(main, this, listView, null)
        AdapterBinding(main, this, playlistAdapter, false)
        val cacheAdapter = CachePlaylistAdapter(main, null)
        cacheAdapter.callback = AdapterCallback(cacheAdapter, this, 19)
        val combined = if (showCatalog) ConcatAdapterImpl(arrayOf<AdapterBase>(cacheAdapter, playlistAdapter)) else null

        // These Ref holders give the search handler and both status listeners one mutable error
        // text and one loading flag; the error starts empty and the flag starts true.
        val errorHolder = Ref.ObjectRef<Any?>().apply { element = "" }
        val isAuthLoading = Ref.BooleanRef().apply { element = true }

        val progress = bindings.findView("loadingProgress") as ProgressBar
        progress.isIndeterminate = true
        // The style is asserted non-null, so a missing current style throws NullPointerException
        // here.
        val skinStyle = main.skin.currentStyle!!
        progress.indeterminateTintList = ColorStateList.valueOf(
            SkinManager.resolveColor("text_secondary", skinStyle)
        )

        val searched = TaskAction(11, this)
        val searchBoxView = bindings.findView("searchBox")
        val searchListener = StationSearchHandler(
            this,
            cacheAdapter,
            playlistAdapter,
            combined,
            listView,
            errorHolder,
            isAuthLoading
        )

        searchController = SearchField(main, searchEdit, searched, searchBoxView, searchListener)

        bindings.bindFirstView("search", MainMenuClickListener(this, 0), null)
        bindings.bindFirstView("options", MainMenuClickListener(this, 1), null)
        main.serverBridge.allStationsState.observe(this, ValueAction(13, this))

        // Two listeners sharing this screen and both refs observe statusText and loading, with
        // selectors 0 and 1.
        val statusCallback = FilterChangeListener(this, isAuthLoading, errorHolder, 0)
        main.serverBridge.statusText.observe(this, statusCallback)
        val patchMap = FilterChangeListener(this, isAuthLoading, errorHolder, 1)
        main.serverBridge.loading.observe(this, patchMap)
        bindings.bindFirstView("statusRow", MainMenuClickListener(this, 2), null)

        // Loading starts only after every observer is registered, so the first bridge updates
        // reach them; the first search then runs.
        main.serverBridge.load(false)
        searchController.search()
    }

    /**
     * Each attach after bindViews re-enables the search and reruns it; an attach before bindViews
     * does nothing.
     */
    override fun onAttached() {
        if (this::searchController.isInitialized) {
            searchController.enabled = true
            searchController.search()
        }
    }

    /**
     * While detached, search is disabled and pending work is cancelled, so no search stays queued
     * for an off-screen list.
     */
    override fun onDetached() {
        if (this::searchController.isInitialized) {
            searchController.enabled = false
            searchController.cancelPending()
        }
    }

    companion object {
        @JvmStatic
        fun updateState(
            screen: RadioScreen,
            isAuthLoading: Ref.BooleanRef,
            errorHolder: Ref.ObjectRef<*>,
        ) {
            // Both bridge values are cast unconditionally; a null loading or statusText value
            // throws here.
            val loading = screen.main.serverBridge.loading.value as Boolean
            val status = screen.main.serverBridge.statusText.value as String
            val b = screen.bindings
            b.setTextByName("status", status)
            b.setEnabledByName("statusRow", loading || status.isNotEmpty())
            b.setEnabledByName("loadingProgress", loading)
            b.findView("statusRow").isEnabled = !loading
            // The empty view needs the flag still true, the bridge idle and no status; e.g.
            // loading false, status empty, flag true gives shown.
            b.setEnabledByName("empty", isAuthLoading.element && !loading && status.isEmpty())
            // The search status needs a non-empty error and either an idle bridge or a cleared
            // flag; e.g. error present, loading true, flag true gives hidden.
            b.setEnabledByName(
                "searchStatus",
                (errorHolder.element as CharSequence).isNotEmpty() && (!loading || !isAuthLoading.element)
            )
        }
    }
}
