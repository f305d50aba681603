/*
 * Ties an EditText to a background search over the AudioCollection returned by adapter, and
 * delivers results through resultSink. Every search starts with cancelPending. That call
 * increments generation, cancels the running future and removes queued searchTask runs. Each
 * submitted MainRunnable is given the generation value at launch. A SearchTextWatcher and an
 * EditorActionHandler, both built with code 5, are attached to the field in init.
 */
package app.catalog2

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.text.InputType
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import app.album.AudioCollection
import app.util.ExecutorHolder
import app.skin.SkinManager
import app.startup.MainRunnable
import app.ui.EditorActionHandler
import app.ui.SearchTextWatcher
import java.util.concurrent.Future
import sylario.lkmp.Main

/**
 * Поисковая строка: ищет по тексту поля в фоне и отменяет устаревшие запросы.
 */
class SearchField(main: Main, input: EditText, adapter: () -> Any?, container: View, sink: (String, AudioCollection) -> Any?)
{
    @JvmField val main: Main
    val input: EditText
    /**
     * When false, search still cancels pending work but returns before reading the query, so
     * nothing reaches resultSink.
     */
    @JvmField var enabled = true
    val container: View
    /** Gives the AudioCollection searched (a lambda or the screens' Function0 tasks). */
    val adapter: () -> Any?
    @JvmField val resultSink: (String, AudioCollection) -> Any?
    val handler = Handler(Looper.getMainLooper())
    /**
     * Incremented on every cancelPending. The value captured in search at launch can be compared
     * with it to tell whether a later call has happened.
     */
    @JvmField var generation = 0
    var future: Future<*>? = null
    /**
     * Action 1 runs search(). cancelPending removes this instance from handler's queue.
     */
    val searchTask = SearchFieldTask(this, 1)
    init
    {
        this.main = main
        this.input = input
        this.container = container
        this.adapter = adapter
        this.resultSink = sink
        input.inputType = InputType.TYPE_CLASS_TEXT
        input.setSingleLine(true)
        input.imeOptions = EditorInfo.IME_ACTION_SEARCH
        input.setTextColor(SkinManager.resolveColor("text_primary", main.skin.currentStyle!!))
        input.setHintTextColor(SkinManager.resolveColor("text_secondary", main.skin.currentStyle!!))
        input.background = null
        input.addTextChangedListener(SearchTextWatcher(5, this))
        input.setOnEditorActionListener(EditorActionHandler(5, this))
    }
    /** cancelPending under the names the track-list page and its close runnable call. */
    fun cancelPending2() = cancelPending()

    fun cancelPendingSearch() = cancelPending()

    fun cancelPending()
    {
        // The counter is bumped before the future is cancelled, so any launch that already
        // captured the old value no longer matches.
        generation++
        future?.cancel(true)
        handler.removeCallbacks(searchTask)
    }
    fun clearAndHide()
    {
        input.setText("")
        container.visibility = View.GONE
        input.clearFocus()
        (main.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager)
                .hideSoftInputFromWindow(input.windowToken, 0)
        // With the text cleared, search sends an empty string and the whole collection to
        // resultSink.
        search()
    }
    fun toggleSearch()
    {
        if (container.visibility == View.VISIBLE) clearAndHide()
        else
        {
            container.visibility = View.VISIBLE
            input.requestFocus()
            // The post runs after the focus request. Action 0 shows the keyboard only if the field
            // is still enabled and visible.
            input.post(SearchFieldTask(this, 0))
        }
    }
    fun search()
    {
        cancelPending()
        if (!enabled) return
        val q = input.text.toString().trim()
        val queue = adapter() as AudioCollection
        // When q0.h_2.i gives an empty string for the query, nothing is submitted and the sink
        // gets "" with the unfiltered collection.
        if (q0.h_2.i(q).length == 0)
        {
            resultSink("", queue)
            return
        }
        // For the bridge's allTracks this is null. Any other collection has its items copied into
        // a HashSet on this thread before the task is handed off.
        val baseItems = if (queue === main.serverBridge.allTracks) null else queue.queue.items.toHashSet()
        val genAtLaunch = generation
        val bridge = main.serverBridge
        // The future is stored so the next cancelPending can cancel it with interruption.
        future = ExecutorHolder.executor.submit(MainRunnable(bridge.categories, q, baseItems, this, genAtLaunch, queue, 2))
    }
    /** Runs the current query again (the screens call it when their list changes). */
    fun refresh() = search()
}
