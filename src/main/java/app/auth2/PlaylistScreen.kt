/*
 * Lists the playlists held in the activity's playlist cache, merged with playlists known to the
 * cache store, in one `CachePlaylistAdapter`. `bindViews` builds the adapter and menu, then
 * registers observers for the playlist holder and for download progress, and wires the search
 * field. `refreshList` does the merging and title filtering by `query`, and pushes the result to
 * the adapter. It reads `playlistAdapter`, so it must run after `bindViews`.
 */
package app.auth2

import android.content.Context
import android.support.v4.media.session.q_2
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import app.album.PlaylistHolder
import app.album.AudioCollection
import app.download.AudioDownloader
import app.list.CachePlaylistAdapter
import app.observable.BaseScreen
import app.player.ValueAction
import app.settings.DispatchAdapter
import app.skin.SafeLinearLayoutManager
import app.skin.SkinBinding
import app.skin.SkinHost
import app.ui.EditorActionHandler
import app.ui.PlaylistMenu
import app.ui.SearchFocusListener
import app.views.wrapInSlideWindow
import sylario.lkmp.Main
import java.util.HashSet

class PlaylistScreen(context: Context) : BaseScreen(context) {
    val activity: Main = context as Main
    /** The activity under the name the Java listeners read. */
    @JvmField
    val main: Main = activity
    /**
     * Set in `bindViews`; `refreshList` dereferences it.
     */
    lateinit var playlistAdapter: CachePlaylistAdapter
    @JvmField
    val views: SkinBinding = SkinBinding()

    /** The container pages opened from this screen are shown in. */
    val contentView: android.view.View?
        get() = contentParent

    val appContext: Context
        get() = context
    /**
     * A title filter applied in `refreshList`; the empty string means no filtering.
     */
    @JvmField
    var query: String = ""
    @JvmField
    var dirty: Boolean = false
    /** False once the download statuses have arrived (ValueAction kind 11 clears it). */
    @JvmField
    var statusLoading: Boolean = true

    fun setLoading(loading: Boolean) {
        statusLoading = loading
    }

    override fun createView(inflater: LayoutInflater): View {
        val xml = (context as SkinHost).skin.fileCache
        val root = q_2.O(xml, "route_cache.xml", null, views, false, 24)
        return wrapInSlideWindow(context, root)
    }

    override fun bindViews() {
        val act = activity
        val v = views

        playlistAdapter = CachePlaylistAdapter(act, act.cacheStore)

        val listView = v.findView("list") as RecyclerView
        listView.layoutManager = SafeLinearLayoutManager(1)
        (listView.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
        listView.adapter = playlistAdapter

        val menu = PlaylistMenu(act, view as ViewGroup)
        // The adapter gets two callbacks: the menu-dispatching one as the alternate, and
        // `PlaylistListener` as the main one.
        playlistAdapter.alternateCallback = DispatchAdapter(this, menu, 17)
        playlistAdapter.callback = PlaylistListener(this)

        v.bindFirstView("createPlaylist", ActionClickListener(this, 0), null)
        (act.dataCaches.playlists as PlaylistHolder).playlistItems.observe(this, PlaylistListener(this))

        v.bindFirstView("cancelMp3", ActionClickListener(this, 1), null)
        // Download progress is observed only when a cache store exists and it exposes a progress
        // sink.
        act.cacheStore?.let { dl ->
            dl.progressSink?.observe(this, ValueAction(11, this))
        }

        val searchText = v.findView("searchText") as EditText
        searchText.onFocusChangeListener = SearchFocusListener(this, 1)
        v.bindFirstView("closeSearch", ActionClickListener(this, 2), null)
        searchText.addTextChangedListener(SearchTextWatcher(this, searchText, 0))
        searchText.setOnEditorActionListener(EditorActionHandler(6, this))
    }

    /**
     * Returns the number of titles matching `query`, or 0 when there is no query. `force` pushes
     * the list even when it is unchanged. Example: the holder has [A, B] and the cache has C, A,
     * D. Iterating in reverse, D goes to the front, A is skipped as known, and C goes to the
     * front, giving [C, D, A, B].
     */
    fun refreshList(force: Boolean): Int {
        val act = activity
        val source = (act.dataCaches.playlists as PlaylistHolder)
            .playlistItems.items
        @Suppress("UNCHECKED_CAST")
        var merged = ArrayList<AudioCollection>(source as Collection<AudioCollection>)

        // Cached playlists not already in the list go to the front, keeping their order
        act.cacheStore?.let { dl ->
            val known = HashSet(merged.map { AudioDownloader.playlistKey(it) })
            val cached = dl.playlistEntries.values
                .mapNotNull { it.playlist }
                .toList()
            // Walking backwards while inserting at index 0 keeps the cached entries in their
            // original order at the front.
            for (entry in cached.asReversed()) {
                val key = AudioDownloader.playlistKey(entry)
                if (known.add(key)) merged.add(0, entry)
            }
        }

        if (query.isNotEmpty()) {
            var count = 0
            val filtered = merged.filter { item ->
                val match = item.title.contains(query, ignoreCase = true)
                if (match) count++
                match
            }
            // The filtered result is copied into a new `ArrayList` before it is handed to the
            // adapter.
            if (force || playlistAdapter.items != filtered) {
                playlistAdapter.items = ArrayList(filtered)
                playlistAdapter.refresh()
            }
            return count
        } else {
            // Without a query, the merged list is handed over only when it differs from the
            // adapter's list or `force` is set.
            if (!force && playlistAdapter.items == merged) return 0
            playlistAdapter.items = merged
            playlistAdapter.refresh()
            return 0
        }
    }

}
