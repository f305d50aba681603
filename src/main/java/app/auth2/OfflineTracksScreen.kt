/*
 * Lists offline tracks in one of two modes chosen by `offline`: phone music, or every offline
 * track. The screen owns a private `playlist` that `applyFilter` rebuilds from the collections in
 * `tracks`. It keeps only the first copy of each track, and in the all-tracks mode it filters by
 * the search text. In phone mode the text filter goes to the adapter instead. `adapter` and
 * `search` are lateinit and set in `bindViews`, so `onAttached`, `onDetached`, `applyFilter` and
 * `updateEmptyView` check them and do nothing before binding.
 */
package app.auth2

import android.content.Context
import android.support.v4.media.session.q_2
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.album.AudioCollection
import app.album.AudioTrack2
import app.album.PlaylistHolder
import app.list.AudioAdapter
import app.observable.BaseScreen
import app.render.AdapterBinding
import app.search.SearchManager
import app.skin.SkinBinding
import app.skin.SkinManager
import app.ui.EditorActionHandler
import sylario.lkmp.Main
import sylario.lkmp.space.window.MultiSlideWindowView
import java.util.HashSet

class OfflineTracksScreen(
    val activity: Main,
    @JvmField
    val offline: Boolean
) : BaseScreen(activity) {
    /** The activity under the name the Java listeners read. */
    @JvmField
    val main: Main = activity
    @JvmField
    val views = SkinBinding()

    /**
     * Assigned in `bindViews`; the callbacks below check `isInitialized` before touching it.
     */
    lateinit var adapter: AudioAdapter

    /**
     * The code name and title depend on the mode; "PHONE" is also the code name that `applyFilter`
     * treats as file-based.
     */
    @JvmField
    val playlist: AudioCollection = AudioCollection(
        if (offline) "PHONE" else "OFFLINE_ALL",
        if (offline) "Музыка с телефона" else "Все треки"
    ).also {
        it.albumType = "offline"
        it.position = if (offline) 2 else 10
    }

    lateinit var search: EditText
    @JvmField
    val tracks: ArrayList<AudioCollection> = ArrayList()

    /**
     * The permission is requested again on reattach only in phone mode, and only once `bindViews`
     * has built the adapter; the first request comes at the end of `bindViews`.
     */
    override fun onAttached() {
        if (offline && ::adapter.isInitialized) {
            activity.requestAudioPermission(false)
        }
    }

    override fun createView(inflater: LayoutInflater): View {
        val xml = activity.skin.fileCache
        val content = q_2.O(xml, "route_offline_tracks.xml", null, views, false, 24)

        // -1 is `MATCH_PARENT`, so both the wrapper and the window fill the parent.
        val wrapper = FrameLayout(activity).apply {
            tag = "MultiSlideWindow"
            layoutParams = FrameLayout.LayoutParams(-1, -1)
        }
        val window = MultiSlideWindowView(activity).apply {
            layoutParams = FrameLayout.LayoutParams(-1, -1)
            disableTransitionAnimation()
            addView(content)
        }
        wrapper.addView(window)
        // The wrapper is made focusable and takes focus so that the search field does not grab
        // focus and open the keyboard on entry.
        wrapper.isFocusableInTouchMode = true
        wrapper.requestFocus()
        return wrapper
    }

    override fun bindViews() {
        val v = views

        val list = v.findView("list") as RecyclerView
        list.layoutManager = activity.skin.getLayoutType("player.io.trackplaylist")
        list.itemAnimator = null

        adapter = AudioAdapter(activity, this, list, null)
        list.adapter = adapter
        adapter.setPlayList(playlist)

        AdapterBinding(activity, this, adapter, true)

        search = v.findView("searchText") as EditText

        if (offline) {
            val title = v.findView("pageTitle") as TextView
            title.text = "Музыка с телефона"
            title.textSize = 20f
            val lp = title.layoutParams as ViewGroup.MarginLayoutParams
            // Converts 52dp to pixels for the right margin; at density 2.0 that is 104 px.
            lp.rightMargin = (52 * title.resources.displayMetrics.density).toInt()
            title.layoutParams = lp

            v.setEnabledByName("phoneOptions", true)
            v.bindFirstView("phoneOptions", MenuClickListener(this, 0), null)
                .contentDescription = "Меню музыки с телефона"

            v.bindFirstView("emptyTracks", MenuClickListener(this, 1), null)
            // Each adapter refresh reruns the empty check, so the empty message follows the
            // adapter's item count.
            adapter.refreshListener = SearchEmptyCheck(this, 0)::invoke
            activity.loadingFlag.observe(this, StateChangeListener(this, 2))
            activity.statusMessage.observe(this, StateChangeListener(this, 3))
        }

        // The shuffle button and the playing-state observer are wired in both modes.
        v.bindFirstView("shuffle", MenuClickListener(this, 2), null)
        playlist.playingState.observe(this, StateChangeListener(this, 4))
        SearchManager.attach(SearchEmptyCheck(this, 1), list, adapter, activity)

        search.setTextColor(SkinManager.resolveColor("text_primary", activity.skin.currentStyle!!))
        search.hint = "Поиск музыки"

        val clearButton = v.findView("searchClear")
        v.bindFirstView("searchClear", MenuClickListener(this, 3), null)
        // The watcher receives the clear button so it can react to whether the field holds text.
        search.addTextChangedListener(SearchTextWatcher(clearButton, this, 1))
        search.setOnEditorActionListener(EditorActionHandler(7, this))

        // The offline library (its "CACHE" collection, and "PHONE" once the phone was scanned).
        (activity.dataCaches.offline as PlaylistHolder).playlistItems.observe(
            this, StateChangeListener(this, 1)
        )

        if (offline) {
            activity.requestAudioPermission(false)
        }
    }

    override fun onDetached() {
        // Detaching before `bindViews` ran leaves `search` unset, so there is no keyboard to hide.
        if (!::search.isInitialized) return
        hideKeyboard()
    }

    /**
     * Hides the soft keyboard for the search field, then moves focus to the root view so the
     * cleared field does not take focus back.
     */
    fun hideKeyboard() {
        val imm = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(search.windowToken, 0)
        search.clearFocus()
        val vg = view as ViewGroup
        vg.isFocusableInTouchMode = true
        vg.requestFocus()
    }

    /**
     * Example: a "PHONE" collection with url "/a.mp3" gives key "file:/a.mp3". A cache track with
     * playback key k gives "cache:k". A later track with either key is skipped. In all-tracks
     * mode, the filter "rock" keeps tracks whose artist or title contains it in any case, and an
     * empty filter keeps everything. Phone mode keeps every unique track.
     */
    fun applyFilter() {
        if (!::search.isInitialized) return
        val filter = search.text.toString().trim()

        val seen = HashSet<String>()
        val filtered = ArrayList<AudioTrack2>()

        for (col in tracks) {
            for (t in col.queue.items) {
                val track = t as AudioTrack2
                // The same track may appear in several collections; keep only the first
                val key = if (col.codeName == "PHONE")
                    "file:" + track.url
                else
                    "cache:" + track.playbackKey
                if (!seen.add(key)) continue

                if (offline) {
                    filtered.add(track)
                } else if (filter.isEmpty() ||
                    track.artist.contains(filter, ignoreCase = true) ||
                    track.title.contains(filter, ignoreCase = true)
                ) {
                    filtered.add(track)
                }
            }
        }

        // The list is rebuilt only when the element-wise comparison finds a difference, which
        // avoids clearing and refilling an unchanged playlist.
        if (playlist.queue.items != filtered) {
            playlist.clearAudios()
            playlist.addAudios(filtered)
        }

        // Phone music is filtered by the adapter instead
        if (offline) {
            val clean = filter.trim()
            // The adapter refreshes only when its query actually changes.
            if (adapter.query != clean) {
                adapter.query = clean
                adapter.refresh()
            }
        }

        updateEmptyView()
    }

    /**
     * Message priority: in phone mode a non-empty status message comes first. Then "nothing found"
     * applies when the search text is not blank, then the phone-empty text, then the
     * no-saved-tracks text.
     */
    fun updateEmptyView() {
        if (!::adapter.isInitialized || !::search.isInitialized) return

        val emptyView = views.findView("emptyTracks") as TextView
        val message = when {
            offline && activity.statusMessage.value.length > 0 ->
                activity.statusMessage.value
            !search.text.isBlank() -> "Ничего не найдено"
            offline -> "На телефоне нет музыки"
            else -> "Нет сохранённых треков"
        }
        emptyView.text = message
        // The view shows only when the adapter has no items, whatever message was chosen.
        emptyView.visibility = if (adapter.itemCount == 0) View.VISIBLE else View.GONE
        // In phone mode the empty view is clickable; it is disabled while the loading flag is set.
        emptyView.isEnabled = !(offline && activity.loadingFlag.value)
    }
}
