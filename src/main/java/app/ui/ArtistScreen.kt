/*
 * Shows one artist section as a sliding page and loads its content blocks page by page. The init
 * block builds the playlist this page plays from. bindContentView runs after inflateContent has
 * filled the skin binding: it looks up views, wires listeners, pads for the player panel and
 * starts the first load. loadArtistTracks hands a page cursor to loadArtistBlocks and keeps the
 * returned Future. The page loader reads and writes the paging flags through the alias properties,
 * and onSlideRemoved cancels that Future and each sub-screen's task.
 */
package app.ui

import android.support.v4.media.session.q_2
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.album.Artist
import app.album.AudioCollection
import app.catalog.Link
import app.common.loadArtistBlocks
import app.music.browse.Cursor2
import app.music.browse.Group
import app.player.SlideWindow
import app.skin.SkinBinding
import app.skin.SkinManager
import app.worker.CallbackDispatcher
import sylario.lkmp.Main
import java.util.concurrent.Future

// Other names callers use for the lambda group and the padding listener.
typealias ActionCallback = ActionLambda
typealias LayoutChangeListener = PaddingLayoutListener

/**
 * artistName is the section used for the first cursor and the playlist id; a non-blank title
 * replaces the artist name in the toolbar.
 */
class ArtistScreen(parent: ViewGroup, @JvmField val artist: Artist, private val artistName: String?, private val title: String?) : SlideWindow(30, parent, false) {
    val binder = SkinBinding()
    @JvmField val main: Main = parent.context as Main
    private val seenIds = HashSet<Cursor2>()
    private val itemsById = LinkedHashMap<String, Any>()
    private val subScreens = ArrayList<PlaylistHolder>()
    @JvmField val artistPlaylist: AudioCollection
    lateinit var host: ViewGroup
    lateinit var trackList: RecyclerView
    /** The name the padding listener uses for the track list. */
    val list: RecyclerView get() = trackList
    lateinit var content: ViewGroup
    lateinit var scroll: NestedScrollView
    /**
     * Cursor for the next page; once useCached is set, a null value here means paging has ended.
     */
    private var cachedQuery: Cursor2? = null
    var useCached = false
    var loading = false
    @JvmField var loaded = false
    var failed = false
    var hasMore = false
    private var loadTask: Future<*>? = null
    /**
     * 2 when opened from a click, 1 when opened otherwise, 0 by default; read and written as
     * pendingPlayMode.
     */
    private var level = 0
    private var started = false
    /** Names the page loader (app.worker.BackgroundTask kind 2) uses for the fields above. */
    var nextPage: Cursor2? get() = cachedQuery; set(value) { cachedQuery = value }
    val sectionUrl: String get() = artistName ?: ""
    var pendingPlayMode: Int get() = level; set(value) { level = value }
    var playbackStarted: Boolean get() = started; set(value) { started = value }
    val sectionAdapters: LinkedHashMap<String, Any> get() = itemsById
    val pagers: ArrayList<PlaylistHolder> get() = subScreens
    /** Page cursors already requested, so a repeated next cursor ends paging. */
    val visitedPages: HashSet<Cursor2> get() = seenIds
    /** Set by the first response: a section page whose blocks all hold tracks, or all hold playlists. */
    var tracksMode = false
    var playlistsMode = false

    init {
        // For artistId "123" and artistName "tracks" the id is "ARTIST_123_tracks"; a blank
        // artistId falls back to the domain, and a null artistName is concatenated as "null".
        artistPlaylist = AudioCollection("ARTIST_" + (if (artist.artistId.isBlank()) artist.domain else artist.artistId) + "_" + artistName, artist.name)
        // The `!!` throws if the skin has no current style.
        backgroundColor = SkinManager.resolveColor("main_background", main.skin.getCurrentStyle()!!)
    }

    override fun bindContentView(contentView: View) {
        host = contentView as ViewGroup
        content = binder.findView("content") as ViewGroup
        scroll = binder.findView("scroll") as NestedScrollView
        trackList = binder.findView("tracks") as RecyclerView
        content.setAlpha(0.0f)
        trackList.setAlpha(0.0f)
        binder.setTextByName("toolbarTitle", if (title.isNullOrBlank()) artist.name else title)
        binder.bindFirstView("back", ClickListener(this, 0), null)
        binder.bindFirstView("status", ClickListener(this, 1), null)
        trackList.setLayoutManager(LinearLayoutManager(trackList.context, 1, false))
        trackList.setItemAnimator(null)
        trackList.addOnScrollListener(ScrollHandler(2, this))
        scroll.setOnScrollChangeListener(CallbackDispatcher(14, this))
        val bottomPanel = main.getPlayerContainer().panel
        // Before layout the panel's height reads 0, so the padding is applied now only when a size
        // is already settled; otherwise the layout-change listener applies it later.
        if (bottomPanel.isLaidOut() && !bottomPanel.isLayoutRequested) {
            content.setPadding(0, 0, 0, bottomPanel.height)
            trackList.setPadding(0, 0, 0, bottomPanel.height)
        } else {
            bottomPanel.addOnLayoutChangeListener(LayoutChangeListener(this, 0))
        }
        // Runs last so every lateinit view is assigned before the load callback can touch it.
        loadArtistTracks()
    }

    override fun inflateContent(inflater: LayoutInflater, parent: ViewGroup): View {
        return q_2.O(main.skin.getFileCache(), "slide_artist_audio.xml", parent, binder, false, 16)
    }

    /**
     * cancel(true) may interrupt running work; the sub-screens' tasks are cancelled the same way.
     */
    override fun onSlideRemoved() {
        val runnable = this.loadTask
        if (runnable != null) {
            runnable.cancel(true)
        }
        for (holder in this.subScreens) {
            val runnable2 = holder.task
            if (runnable2 != null) {
                runnable2.cancel(true)
            }
        }
    }

    fun loadArtistTracks() {
        // Skips when the page is closing, a load is in flight, or paging was asked for with no
        // next cursor left.
        if (this.isClosing || loading || (useCached && cachedQuery == null)) {
            return
        }
        // The cached cursor is used when paging; otherwise a fresh cursor is built from
        // artistName, and a blank or null name yields a null query.
        var query = if (useCached) cachedQuery else if (artistName.isNullOrBlank()) null else Cursor2(artistName, "")
        loading = true
        loaded = false
        binder.findView("status").visibility = View.GONE
        showUi(true, false)
        val callback = ActionCallback(this, query, 3)
        // The Future is kept so removing the slide can cancel the request.
        loadTask = loadArtistBlocks(main, artist, query, callback)
    }

    fun openArtist(item: Group, clicked: Boolean) {
        // A new page for the same artist, scoped to the group's section and titled with its title.
        val screen = ArtistScreen(host, artist, item.section, item.title)
        screen.level = if (clicked) 2 else 1
        screen.postOpen()
    }

    /** Called once the playback this page started is on its playlist; the request is then done. */
    fun onPlaybackStarted() {
        started = false
    }

    fun openLink(link: Link) {
        ActionDispatcher(this, 1).invoke(link)
    }

    /**
     * Each sub-screen gets its own SkinBinding, so view lookups by name stay within that layout
     * and never go through this page's binder.
     */
    fun createSubScreen(rootId: String): Pair<View, SkinBinding> { val binding = SkinBinding(); return Pair(q_2.O(main.skin.getFileCache(), "$rootId.xml", content, binding, false, 16), binding) }
}
