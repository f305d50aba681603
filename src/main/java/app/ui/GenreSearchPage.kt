/*
 * Slide page that lists genre and tag groups and filters them by the text typed into its search
 * field. bindContentView wires the skin views, a text watcher, an editor-action handler and the
 * search toggles, then calls search(). search() cancels earlier work and shows the catalog's
 * stations directly for an empty query. Otherwise it submits a DeferredTask with the query and the
 * current searchVersion to a shared executor. showResults pushes a list into the adapter and
 * refreshes the status lines, while active2 and cancelPendingSearch keep searches from starting or
 * staying queued once the page is detached or removed.
 */
package app.ui

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.support.v4.media.session.q_2
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import app.common.bindListLayout
import app.player.DeferredTask
import app.player.SlideWindow
import app.player.ValueAction
import app.skin.SkinBinding
import app.skin.SkinManager
import app.util.ExecutorHolder
import sylario.lkmp.Main
import sylario.lkmp.skinner.T2Layout
import java.util.concurrent.Future

class GenreSearchPage(container: ViewGroup) : SlideWindow(22, container, false) {

    /**
     * Casts the window's context, so it throws ClassCastException if the page is hosted by another
     * activity type.
     */
    val activity: Main = ctx as Main
    @JvmField val binder: SkinBinding = SkinBinding()
    val adapter: GenreAdapter = GenreAdapter(this)
    val handler2: Handler = Handler(Looper.getMainLooper())
    val searchRunnable: SearchInputRunnable = SearchInputRunnable(this, 0)
    lateinit var input: EditText
    /** The search field once bound (null before), as the search toggle reads it. */
    val searchInput: EditText? get() = if (this::input.isInitialized) input else null
    /** The "cancel" button (SearchToggleClickListener kind 1) closes the page. */
    fun onActionClick() = animateOut()
    lateinit var list: RecyclerView
    /**
     * Future of the last background search, kept so that a newer search or detaching can cancel it
     * with interruption.
     */
    var pendingSearch: Future<*>? = null
    /**
     * Bumped on every cancelPendingSearch; search() hands the value current at submit time to the
     * DeferredTask, so any later call changes the number that task was given.
     */
    var searchVersion: Int = 0
    /**
     * Becomes false after onDetached or onSlideRemoved; search() does nothing while it is false.
     */
    var active2: Boolean = true
    // SearchTextWatcher names these searchActive and searchHandler.
    val searchActive: Boolean get() = active2
    val searchHandler: Handler get() = handler2

    init {
        val skinStyle = activity.getSkin().currentStyle!!
        backgroundColor = SkinManager.resolveColor("main_background", skinStyle)
    }

    override fun onAttached() {
        active2 = true
        search()
    }

    override fun onDetached() {
        active2 = false
        cancelPendingSearch()
    }

    /**
     * A close request while the search box is visible only clears the search, and returning false
     * keeps the page open. The isInitialized check skips findView before bindContentView has run.
     */
    override fun canClose(): Boolean {
        if (this::input.isInitialized) {
            val searchBox: View = binder.findView("radioSearchBox")
            if (searchBox.getVisibility() == View.VISIBLE) {
                clearSearch()
                return false
            }
        }
        return true
    }

    override fun bindContentView(view: View) {
        val binder = this.binder
        binder.setTextByName("pageTitle", "Жанры и теги")
        bindListLayout(activity, binder)

        val titleView = binder.findView("pageTitle")
        val titleParams = titleView.getLayoutParams() as ViewGroup.MarginLayoutParams
        // Reserves 56 dp at the title's right, which is 112 px at density 2.0.
        titleParams.rightMargin = (56 * activity.getResources().getDisplayMetrics().density).toInt()
        titleView.setLayoutParams(titleParams)

        list = binder.findView("list") as RecyclerView
        val listType = activity.getSkin().getLayoutType("player.io.trackplaylist")
        list.setLayoutManager(listType)
        list.setItemAnimator(null)
        list.setAdapter(adapter)

        val input = binder.findView("radioSearchText") as EditText
        this.input = input
        input.setHint("Поиск жанров и тегов")
        // 1 is InputType.TYPE_CLASS_TEXT and 3 is EditorInfo.IME_ACTION_SEARCH, so the keyboard
        // offers a search action that reaches the EditorActionHandler.
        input.setInputType(1)
        input.setSingleLine(true)
        input.setImeOptions(3)
        input.setBackground(null)
        val hintColor = SkinManager.resolveColor("text_secondary", activity.getSkin().currentStyle!!)
        input.setHintTextColor(hintColor)

        val watcher = SearchTextWatcher(3, this)
        input.addTextChangedListener(watcher)
        val editorListener = EditorActionHandler(2, this)
        input.setOnEditorActionListener(editorListener)

        binder.setEnabledByName("radioSearch", true)
        binder.bindFirstView("radioSearch", SearchToggleClickListener(this, 0), null)
        binder.bindFirstView("cancel", SearchToggleClickListener(this, 1), null)

        activity.getServerBridge().updates.observe(this, ValueAction(5, this))
        // input is assigned just above, so this call can get past the guard in search() if the
        // page is active and not closing.
        search()
    }

    override fun inflateContent(inflater: LayoutInflater, root: ViewGroup): View {
        val skin = activity.getSkin()
        return q_2.O(skin.layouts, "page_playlist_title.xml", root, binder, false, 16)
    }

    fun search() {
        this.cancelPendingSearch()
        // This guard must run before input, list or the adapter are touched; cancelPendingSearch
        // has already run even when the method returns here.
        if (!this::input.isInitialized || !this.active2 || this.isClosing) {
            return
        }
        val inputText = input.getText().toString()
        val query = inputText.trim()
        val currentVersion = this.searchVersion
        val catalog = activity.getServerBridge()

        // Trimming makes whitespace-only text count as empty, so three spaces show every station
        // synchronously, with no executor task.
        if (query.length == 0) {
            val radios = catalog.stations
            this.showResults(radios)
            return
        }

        val indexer = catalog.sections
        val executor = ExecutorHolder.executor
        // Searches catalog.sections off the main thread; the page and the captured version go
        // along with the query.
        val task = DeferredTask(indexer, query, this, currentVersion, 1)
        this.pendingSearch = executor.submit(task)
    }

    fun showResults(items: List<*>) {
        adapter.data = items
        adapter.notifyDataSetChanged()
        list.scrollToPosition(0)
        val parent = list.getParent()
        // The list may sit inside a T2Layout that scrolls on its own, so that parent is reset to
        // the top as well.
        val t2Layout = if (parent is T2Layout) parent else null
        t2Layout?.scrollTo(0, 0)

        binder.setTextByName("loadStatus", "Ничего не найдено")
        // The not-found message is enabled only for an empty list.
        binder.setEnabledByName("loadStatus", items.isEmpty())
        val statusText = "Жанров и тегов: " + items.size
        binder.setTextByName("radioSearchStatus", statusText)
        // Uses the untrimmed length, so a lone space, which search() answers with all stations,
        // still shows the count line.
        val enableStatus = input.getText().length > 0
        binder.setEnabledByName("radioSearchStatus", enableStatus)
    }

    /**
     * The text is emptied and the box hidden before search() runs, so the list returns to the full
     * station list.
     */
    fun clearSearch() {
        input.setText("")
        input.clearFocus()
        binder.setEnabledByName("radioSearchBox", false)
        val imm = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        val token = input.getWindowToken()
        imm.hideSoftInputFromWindow(token, 0)
        search()
    }

    fun cancelPendingSearch() {
        // Increments before cancelling so the version handed to any running task no longer matches
        // searchVersion. removeCallbacks drops a queued searchRunnable on handler2 that would
        // otherwise call search() again.
        this.searchVersion++
        pendingSearch?.cancel(true)
        handler2.removeCallbacks(searchRunnable)
    }

    override fun onSlideRemoved() {
        active2 = false
        cancelPendingSearch()
    }
}
