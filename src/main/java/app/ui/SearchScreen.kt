/*
 * Searches tracks or playlists, first in locally cached collections and then through the VK API.
 * refreshResults is the reset point: it bumps searchRevision, clears paging and dedupe state,
 * filters the local collections by query words and shows the results for the current tab. If the
 * query is valid it also posts searchRunnable after a short delay. performSearch sends a VK
 * request for the current tab and offset, passing the revision captured at send time to
 * TracksLoadCallback. Closing the slide bumps the revision, drops any pending delayed task and
 * hides the keyboard.
 */
package app.ui

import android.os.Handler
import android.os.Looper
import android.support.v4.media.session.q_2
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import api.VkApiClient
import app.album.AudioCollection
import app.album.AudioTrack2
import app.album.Playlist
import app.common.wrapSingle
import app.list.PlaylistItemAdapter
import app.list.SearchResultsAdapter
import app.player.SlideWindow
import app.render.AdapterBinding
import app.skin.SkinBinding
import app.worker.CallbackDispatcher
import app.worker.TracksLoadCallback
import sylario.lkmp.Main
import sylario.lkmp.space.http.PostParams
import java.util.Locale

class SearchScreen(@JvmField val main: Main, val parent: ViewGroup, private val initialQuery: String) : SlideWindow(16, parent, true) {
    companion object {
        /**
         * Locale.ROOT keeps lowercasing independent of the device locale, and ё is folded into е;
         * "Ёлка" becomes "елка".
         */
        fun normalize(value: String): String {
            return value.lowercase(Locale.ROOT).replace('ё', 'е')
        }
    }

    private val binder = SkinBinding()
    @JvmField val handler3 = Handler(Looper.getMainLooper())
    @JvmField var tab: SearchTab = SearchTab.TRACKS
    /**
     * Replaced on each refresh by a new collection titled with the current query.
     */
    @JvmField var searchPlaylist: AudioCollection = AudioCollection("VK_SEARCH", "Поиск")
    lateinit var searchBox: EditText
    lateinit var resultList: RecyclerView
    lateinit var trackAdapter: SearchResultsAdapter
    lateinit var playlistAdapter: PlaylistItemAdapter
    @JvmField var query: String = ""
    /**
     * Incremented by every refresh and by slide removal, so a revision captured earlier no longer
     * matches.
     */
    @JvmField var searchRevision: Int = 0
    /**
     * Reset to 0 by each refresh; sent as the VK "offset" parameter.
     */
    @JvmField var offset: Int = 0
    @JvmField var loading: Boolean = false
    /**
     * Set by refresh from hasValidQuery; performSearch does nothing while it is false.
     */
    @JvmField var pendingSearch: Boolean = false
    @JvmField var searchFailed: Boolean = false
    /**
     * Release keys already added to the local track results, so a track found in several
     * collections is listed once.
     */
    @JvmField val seenIds: HashSet<String> = HashSet()
    /**
     * Insertion order is the display order; the first playlist added under a key is the one kept.
     */
    @JvmField val playlistsByKey: LinkedHashMap<String, AudioCollection> = LinkedHashMap()
    /**
     * Posted with a delay by refreshResults and removed by every refresh and by slide removal.
     */
    @JvmField val searchRunnable: Runnable = FocusInputRunnable(this, 1)

    override fun bindContentView(contentView: View) {
        searchBox = binder.findView("searchText") as EditText
        resultList = binder.findView("list") as RecyclerView
        resultList.itemAnimator = null
        resultList.layoutManager = LinearLayoutManager(resultList.context, 1, false)
        trackAdapter = SearchResultsAdapter(main, this, resultList)
        AdapterBinding(main, this, trackAdapter, false)
        playlistAdapter = PlaylistItemAdapter(main)
        playlistAdapter.selectionHandler = PlaylistMenu(main, contentView as ViewGroup, null, 12)::show
        playlistAdapter.listener = CallbackDispatcher(19, this)
        // Changes in the position tracker or in the listener playlist's data rebuild the whole
        // result list.
        main.audioPlayer.getPositionTracker().changes.observe(this) { refreshResults() }
        (main.getDataCaches().listener as Playlist).data.observe(this) { refreshResults() }
        resultList.addOnScrollListener(ScrollHandler(3, this))
        binder.bindFirstView("tracksTab", TabClickListener(this, 0), null)
        binder.bindFirstView("playlistsTab", TabClickListener(this, 1), null)
        binder.bindFirstView("closeSearch", TabClickListener(this, 2), null)
        binder.bindFirstView("searchStatus", TabClickListener(this, 3), null)
        // 3 is EditorInfo.IME_ACTION_SEARCH, so the keyboard offers a search action.
        searchBox.setImeOptions(3)
        searchBox.setOnEditorActionListener(EditorActionHandler(3, this))
        searchBox.addTextChangedListener(SearchTextWatcher(4, this))
        // setText fires the text watcher added just above, and the selection puts the cursor after
        // the text; with no initial query, one refresh shows the empty state.
        if (!initialQuery.isBlank()) {
            searchBox.setText(initialQuery.trim())
            searchBox.setSelection(searchBox.length())
        } else {
            refreshResults()
            eventBus.subscribe("animationEnd", FocusInputRunnable(this, 0))
        }
    }

    override fun inflateContent(inflater: LayoutInflater, parent: ViewGroup): View {
        return q_2.O(main.skin.fileCache, "slide_search.xml", parent, binder, false, 16)
    }

    override fun onSlideRemoved() {
        // Changing the revision here makes any reply still in flight carry an outdated revision.
        searchRevision++
        handler3.removeCallbacks(searchRunnable)
        hideKeyboard()
    }

    /** The names the page's listeners and the VK reply use for the fields above. */
    val edit: EditText get() = searchBox
    val list: RecyclerView get() = resultList
    val searchHandler: Handler get() = handler3
    val playlists: LinkedHashMap<String, AudioCollection> get() = playlistsByKey
    val closed: Boolean get() = isClosing
    /** The track results' adapter once bound (null before), and whether it is bound yet. */
    val tracks: SearchResultsAdapter? get() = if (this::trackAdapter.isInitialized) trackAdapter else null
    fun isReady(): Boolean = this::trackAdapter.isInitialized
    /** The track results are rebuilt (after a saved-state change redrew the shown rows). */
    fun updateTracks() = refreshResults()
    val destroyed: Boolean get() = isClosing

    /** The next page of VK results from the current offset (the list scrolled near its end). */
    fun loadMore() = performSearch()

    fun hideKeyboard() {
        val imm = main.getSystemService("input_method") as InputMethodManager
        imm.hideSoftInputFromWindow(searchBox.getWindowToken(), 0)
    }

    fun addPlaylist(playlist: AudioCollection) {
        // A VK playlist with ownerId 5 and playlistId 7 gets the key "5_7"; other playlists get
        // "local_<id>_<codeName>".
        val key = if (playlist.ownerId != 0 && playlist.playlistId > 0) {
            "${playlist.ownerId}_${playlist.playlistId}"
        } else {
            "local_${playlist.id}_${playlist.codeName}"
        }
        if (!playlistsByKey.containsKey(key)) {
            playlistsByKey.put(key, playlist)
        }
    }

    fun hasValidQuery(): Boolean {
        // Two or more characters always count; a one-character query counts only when it equals
        // the trimmed initial query, and an empty query never does.
        return query.length >= 2 || (query.isNotEmpty() && query == initialQuery.trim())
    }

    fun refreshResults() {
        searchRevision++
        handler3.removeCallbacks(searchRunnable)
        offset = 0
        loading = false
        searchFailed = false
        pendingSearch = hasValidQuery()
        seenIds.clear()
        playlistsByKey.clear()
        searchPlaylist = AudioCollection("VK_SEARCH", query)
        
        val caches = main.getDataCaches()
        @Suppress("UNCHECKED_CAST")
        val list = ((wrapSingle(caches.executor as AudioCollection) + (caches.listener as Playlist).data.items) + (caches.offline as Playlist).data.items) as List<AudioCollection>
        
        val normalizedQuery = normalize(query)
        // Splits on single spaces and drops the empty pieces: "  ёлка  мама" gives ["елка",
        // "мама"], while a query of only spaces gives no words.
        val words = normalizedQuery.split(' ').filter { it.isNotEmpty() }

        // A query of spaces can be valid by length yet has no words; local filtering is then
        // skipped, but the delayed VK search is still posted.
        if (pendingSearch && words.isNotEmpty()) {
            val found = ArrayList<AudioTrack2?>()
            for (playlist in list) {
                if (tab == SearchTab.PLAYLISTS) {
                    val normalizedTitle = normalize(playlist.title)
                    var match = true
                    for (word in words) {
                        val s2 = word
                        // Every word must appear in the title; the first missing word rejects the
                        // playlist.
                        if (!normalizedTitle.contains(s2, false)) {
                            match = false
                            break
                        }
                    }
                    if (words.isEmpty() || match) {
                        addPlaylist(playlist)
                    }
                } else {
                    @Suppress("UNCHECKED_CAST")
                    for (track in playlist.queue.items as List<AudioTrack2>) {
                        val normalizedTrackText = normalize(track.artist + " " + track.title)
                        // A track matches only if every word appears in "artist title"; with the
                        // words ["queen", "bohemian"], "Queen Bohemian Rhapsody" matches.
                        if (words.isNotEmpty() && words.any { !normalizedTrackText.contains(it, false) }) {
                            continue
                        } else if (seenIds.add(track.releaseKey)) {
                            found.add(track)
                        }
                    }
                }
            }
            searchPlaylist.addAudios(found)
        }
        
        val tracks = tab == SearchTab.TRACKS
        // State 1 marks the selected tab and 0 the other.
        binder.setStateByName(if (tracks) 1 else 0, "tracksTab")
        binder.setStateByName(if (tab == SearchTab.PLAYLISTS) 1 else 0, "playlistsTab")
        if (tracks) {
            trackAdapter.setPlayList(searchPlaylist)
            resultList.setAdapter(trackAdapter)
        } else {
            // The adapter gets a copy of the map's values in insertion order.
            playlistAdapter.items = ArrayList(playlistsByKey.values)
            playlistAdapter.notifyDataSetChanged()
            resultList.setAdapter(playlistAdapter)
        }
        resultList.scrollToPosition(0)
        updateStatus()
        if (pendingSearch) {
            // Each refresh removes the earlier post first, so quick typing leaves only one delayed
            // task, 320 ms after the last change.
            handler3.postDelayed(searchRunnable, 320L)
        }
    }

    fun performSearch() {
        // Skips when the slide is closing, a request is in flight, or the query was not valid at
        // the last refresh.
        if (isClosing || loading || !pendingSearch) return
        
        val currentRevision = searchRevision
        loading = true
        searchFailed = false
        if (tab == SearchTab.TRACKS) {
            main.audioPlayer.getPositionTracker().refresh(false)
        }
        updateStatus()
        
        val method = if (tab == SearchTab.TRACKS) "audio.search" else "audio.searchPlaylists"
        val params = PostParams()
        params.set("q", query)
        // Results come in pages of 50 starting at offset.
        params.set("offset", offset)
        params.set("count", 50)
        
        (main.authModule.client as VkApiClient).executeAsync(method, params, TracksLoadCallback(currentRevision, this))
    }

    fun updateStatus() {
        // A missing adapter counts as zero items, so the list is treated as empty.
        val empty = resultList.getAdapter()?.getItemCount() ?: 0 == 0
        // The first matching case wins: an invalid query outranks a failure, and a failure
        // outranks the searching and nothing-found states.
        val message = when {
            !hasValidQuery() -> "Введите хотя бы два символа"
            searchFailed -> "Не удалось загрузить результаты VK · Повторить"
            empty && (loading || pendingSearch) -> "Ищем в VK…"
            empty -> "Ничего не найдено"
            // Only on the tracks tab, once the tracker is finished but not complete, does a
            // non-empty list still show a message offering a retry.
            tab == SearchTab.TRACKS && main.audioPlayer.getPositionTracker().finished && !main.audioPlayer.getPositionTracker().isComplete() -> "Не удалось проверить все плейлисты · Повторить"
            else -> ""
        }
        binder.setTextByName("searchStatus", message)
        // The status view is enabled only while it shows a message, so its click listener has
        // nothing to act on when the text is empty.
        binder.setEnabledByName("searchStatus", message.length > 0)
    }

}
