/*
 * Slide page showing the tracks of an AudioCollection in a RecyclerView fed by AudioAdapter, with
 * one of two search controllers chosen by pageInfo.isRadio(). Radio collections get a SearchField
 * plus an observer of server updates. Others get a SearchBar, a header-driven spacer and a loading
 * overlay that onLoaded later hides. Both controllers stay null until bindContentView, so the
 * attach, detach, close and removal hooks reach them through safe calls, and selectionState
 * registers the init key at construction and completes it as the last step of binding.
 */
package app.ui

import android.support.v4.media.session.q_2
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.album.AudioCollection
import app.settings.AppAdapter as AdapterBase
import app.catalog2.SearchField
import app.common.bindListLayout
import app.list.AudioAdapter
import app.player.PlayerTaskCallback
import app.player.SlideWindow
import app.player.ValueAction
import app.render.AdapterBinding
import app.search.SearchBar
import app.search.SearchSetup
import app.skin.SkinBinding
import app.skin.SkinHost
import app.worker.BackgroundTask
import app.worker.TaskRunner
import kotlin.jvm.internal.Ref
import preview.TaskAction
import sylario.lkmp.Main

class TrackPlaylistPage(container: ViewGroup, @JvmField val pageInfo: AudioCollection) : SlideWindow(16, container, true) {

    /**
     * Assigned only for non-radio collections; bindContentView sets at most one of the two
     * controllers.
     */
    @JvmField var trackSearchController: SearchBar? = null
    /**
     * Assigned only for radio collections.
     */
    @JvmField var radioSearchController: SearchField? = null
    val selectionState = AdapterBase(11)
    val activity: Main = context as Main

    init {
        selectionState.registerKey("init")
    }

    @JvmField val viewBinder = SkinBinding()

    /** The names the track-load tasks use: the binding, the closed flag, the loading overlay. */
    val views: SkinBinding get() = viewBinder
    /**
     * closed and destroyed both report isClosing.
     */
    val closed: Boolean get() = isClosing
    val destroyed: Boolean get() = isClosing

    /** The recommendations arrived: the loading overlay goes. */
    fun onLoaded() = showUi(false, false)

    /**
     * Shows or hides the loading overlay through showUi.
     */
    fun setBusy(visible: Boolean, animate: Boolean) = showUi(visible, animate)

    /**
     * Re-enables whichever controller exists and reruns its query.
     */
    override fun onAttached() {
        radioSearchController?.let {
            it.enabled = true
            it.search()
        }
        trackSearchController?.let {
            it.active = true
            it.onQueryChanged()
        }
    }

    override fun onDetached() {
        radioSearchController?.let {
            it.enabled = false
            it.cancelPending2()
        }
        trackSearchController?.deactivate()
    }

    /**
     * A close request is consumed in order: an active track search is cleared first, then a
     * visible radio search box is cleared and hidden. The page closes only when neither applies.
     */
    override fun canClose(): Boolean {
        trackSearchController?.let { controller ->
            if (controller.isSearching()) {
                controller.clear3()
                return false
            }
        }
        radioSearchController?.let { controller ->
            if (controller.container.getVisibility() == View.VISIBLE) {
                controller.clearAndHide()
                return false
            }
        }
        return true
    }

    override fun bindContentView(view: View) {
        val binder = viewBinder
        binder.setTextByName("pageTitle", pageInfo.title)

        // Radio pages use the shared list layout; others react to header layout changes through
        // HeaderSpacerListener.
        if (pageInfo.isRadio()) {
            bindListLayout(activity, binder)
        } else {
            val header = binder.findView("header")
            val padListener = HeaderSpacerListener(this)
            header.addOnLayoutChangeListener(padListener)
        }

        val listView = binder.findView("list") as RecyclerView
        listView.setItemAnimator(null)
        // The list starts fully transparent, and this method does not raise the alpha again.
        listView.setAlpha(0f)

        val statusView = binder.findView("loadStatus")
        val itemAdapter = AudioAdapter(activity, this, listView, statusView)

        val animTask = BackgroundTask(this, listView, itemAdapter, 6)
        // The work in animTask waits for the page's animationEnd event.
        eventBus.on("animationEnd", animTask)

        val recycledPool = listView.getRecycledViewPool()
        // Allows up to 30 spare views of type 0 instead of RecyclerView's default of 5, so fast
        // scrolling can reuse more rows.
        recycledPool.setMaxRecycledViews(0, 30)

        val listType = activity.getSkin().getLayoutType("player.io.trackplaylist")
        listView.setLayoutManager(listType)

        // The adapter receives the collection before AdapterBinding and the search setup use it.
        itemAdapter.setPlayList(pageInfo)

        AdapterBinding(activity, this, itemAdapter, false)

        if (SearchSetup.requiresEngine(pageInfo)) {
            // An engine is attached to the list and adapter only for collections that SearchSetup
            // says need it.
            SearchSetup.attachEngine(LazyController(4), listView, itemAdapter, activity)
        }

        binder.setEnabledByName("radioSearch", true)
        binder.findView("radioSearch").setContentDescription("Поиск в списке")

        val titleView = binder.findView("pageTitle")
        val titleParams = titleView.getLayoutParams() as ViewGroup.MarginLayoutParams
        titleParams.rightMargin = (56 * activity.getResources().getDisplayMetrics().density).toInt()
        titleView.setLayoutParams(titleParams)

        if (pageInfo.isRadio()) {
            val searchInput = binder.findView("radioSearchText")
            val inputParams = searchInput.getLayoutParams() as ViewGroup.MarginLayoutParams
            // Sets a 6 dp end margin, which is 18 px at density 3.0.
            inputParams.setMarginEnd((6 * activity.resources.displayMetrics.density).toInt())
            searchInput.setLayoutParams(inputParams)

            // Ref.ObjectRef gives PlayerTaskCallback a shared mutable slot for the text, starting
            // empty.
            val textRef = Ref.ObjectRef<String?>()
            textRef.element = ""

            val editText = binder.findView("radioSearchText") as EditText
            val toggleAction = TaskAction(6, this)
            val searchBox = binder.findView("radioSearchBox")
            val retryAction = PlayerTaskCallback(this, itemAdapter, textRef, listView)

            radioSearchController = SearchField(activity, editText, toggleAction, searchBox, retryAction)
            // Listener kinds differ by branch: 0 for radio, 1 for track search, and 2 for cancel
            // on both.
            binder.bindFirstView("radioSearch", ToolbarClickListener(this, 0), null)

            activity.getServerBridge().updates.observe(this, ValueAction(4, this))
        } else {
            val editText = binder.findView("radioSearchText") as EditText
            val statusText = binder.findView("radioSearchStatus") as TextView
            val searchBox = binder.findView("radioSearchBox")
            val clearBtn = binder.findView("trackSearchClear")

            trackSearchController = SearchBar(activity, itemAdapter, editText, statusText, listView, searchBox, clearBtn)
            binder.bindFirstView("radioSearch", ToolbarClickListener(this, 1), null)
        }

        // Non-radio pages start behind the animated loading overlay, and onLoaded later hides it.
        if (!pageInfo.isRadio()) {
            showUi(true, true)
        }
        binder.bindFirstView("cancel", ToolbarClickListener(this, 2), null)
        // Marks the init key finished only after every view and controller is bound.
        selectionState.completeKey("init")
    }

    override fun inflateContent(inflater: LayoutInflater, root: ViewGroup): View {
        val host = context as SkinHost
        val engine = (host as Main).getSkin()
        return q_2.O(engine.layouts, "page_playlist_title.xml", root, viewBinder, false, 16)
    }

    /**
     * Same teardown as onDetached.
     */
    override fun onSlideRemoved() {
        radioSearchController?.let {
            it.enabled = false
            it.cancelPending2()
        }
        trackSearchController?.deactivate()
    }

    /**
     * Radio pages skip this; others run TaskRunner on the next animationEnd event.
     */
    fun animateIn2() {
        if (pageInfo.isRadio()) {
            return
        }
        val task = TaskRunner(17, this)
        eventBus.on("animationEnd", task)
    }
}
