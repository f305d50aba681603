package app.ui

import android.view.View
import android.widget.Toast
import androidx.recyclerview.widget.RecyclerView
import app.render.AdapterBinding as UiLoader
import app.player.OverlayPanel
import app.list.AudioAdapter
import app.list.PlaylistAdapter
import app.album.AudioCollection
import app.album.Playlist as PlaylistCollection
import app.skin.SafeLinearLayoutManager
import app.skin.SkinBinding
import app.tracks.PlaylistTrack
import app.util.ErrorKit
import sylario.lkmp.Main
import app.ui.SettingsConsumer as ResultCallback
import app.ui.ToggleClickListener as PlaylistAction

/** The friend-page view that owns the controllers, the observers' lifecycle. */
typealias AudioTrackPage = FriendPlaylistView

/** Tells the controller when the playlist list changes or a load fails. */
typealias GoCallback = PlaylistLoadListener

/** Row actions, item clicks and download events of the controller's lists. */
typealias ItemHandler = PlayerEventsListener

/**
 * Serves two roles: built from a skin binding it sets up the search screen and creates a
 * nested controller; built from [Main] it drives the playlist shown in that screen.
 */
class SearchController {
    @JvmField var busy: Boolean = false
    @JvmField val loader: Any?
    @JvmField val target: Any?
    @JvmField val holder: Any?
    @JvmField val list: PlaylistCollection
    @JvmField var playlist: AudioCollection? = null
    @JvmField val owner: Any?
    @JvmField var resultBlock: Any? = null
    @JvmField var observed: Any? = null
    @JvmField val adapter: PlaylistAdapter
    @JvmField val host: Any
    /** The track list's adapter (the screen's search results; target of the player-side role). */
    @JvmField val trackAdapter: AudioAdapter

    /**
     * Screen constructor. It looks up views by skin id, makes the first playlist the search
     * results, and builds the nested controller from Main that opens playlist 0.
     */
    constructor(AC: SkinBinding, lifecycle: AudioTrackPage) {
        loader = AC.findView("searchFragment")
        target = AC.findView("tlayout")
        val searchRecycler = AC.findView("searchRecycler") as RecyclerView
        holder = AC.findView("searchPlaylists") as RecyclerView
        val context = (loader as View).context
        list = PlaylistCollection(context)
        val first: AudioCollection = list.items.getAt(0)
        playlist = first
        owner = AC.findView("infoBlockSearch")
        val searchResultBlock = AC.findView("searchResultBlock")
        resultBlock = searchResultBlock
        observed = AC.findView("playlistTitleText")
        // Index 0 is read twice, so the source tag and the title end up on the same playlist.
        val second: AudioCollection = list.items.getAt(0)
        second.source = "SEARCH"
        first.title = "Результаты поиска"
        adapter = PlaylistAdapter(list, context, lifecycle)
        val audioAdapter = AudioAdapter(context, lifecycle, searchRecycler, null)
        trackAdapter = audioAdapter
        searchRecycler.layoutManager = SafeLinearLayoutManager(1)
        searchRecycler.adapter = audioAdapter
        val main = context as Main
        (holder as RecyclerView).layoutManager = main.skin().getLayoutType("player.io.playlists")
        (holder as RecyclerView).adapter = adapter
        audioAdapter.setCollection(first)
        val uiLoader = main.uiLoader()
        val optionWindow = main.optionWindow!!
        val binding = SkinBinding()
        // openPlaylist casts host to Main, so it is called on the nested controller, not on this
        // one.
        host = SearchController(main, uiLoader, optionWindow, list, adapter, audioAdapter, binding, lifecycle)
        (host as SearchController).openPlaylist(0)
        val main1 = (target as View).context as Main
        // Kind 0 handles initApp and kind 1 handles initService on the same controller.
        val initApp = ActionRunnable(this, main1, 0)
        val events = main1.events
        events.subscribe("initApp", initApp)
        events.subscribe("initService", ActionRunnable(this, main1, 1))
        // The info block and the result block start hidden or removed until a search fills them.
        ErrorKit.hide(owner as View)
        ErrorKit.remove(searchResultBlock)
    }

    /**
     * The playlist is shown at once. The loader appears only while its tracks are not loaded, and
     * the player queue opens it with GoCallback.
     */
    fun openPlaylist(index: Int) {
        val list = this.list
        setPlaylist(list.getPlaylist(index))
        val loaded = list.getPlaylist(index).loaded
        val loader = this.loader as UiLoader
        if (!loaded) {
            loader.setLoading(true, false)
        }
        val main = host as Main
        val player = main.player
        if (player != null) {
            player.queue().open(list.getPlaylist(index), false, GoCallback(this))
            return
        }
        // If no player is connected yet, the loader is hidden again and the user is asked to
        // retry.
        loader.setLoading(false, false)
        Toast.makeText(main, "Плеер ещё подключается. Повторите открытие плейлиста", 1).show()
    }

    /** The names the search watcher reads (screen role): the shown playlist, the nested player
     *  controller, the result and info blocks, the playlists title and list. */
    val currentPlaylist: AudioCollection get() = playlist!!
    val mainActivity: Any get() = host
    var attachment: Any?
        get() = resultBlock
        set(value) {
            resultBlock = value
        }
    val trackLayout: Any? get() = target
    /** The playlists listed, in the order of the playlist rows (ItemSelectListener, AudioController read it). */
    @Suppress("UNCHECKED_CAST")
    val playlistList: List<AudioCollection> get() = list.list.items as List<AudioCollection>
    val fragment: Any? get() = loader
    val searchFragment: Any? get() = loader

    /** Set while the search panel is shown over the tracks (busy under the friend view's names). */
    var shuffleEnabled: Boolean
        get() = busy
        set(value) {
            busy = value
        }
    var isShuffleEnabled: Boolean
        @JvmName("isShuffleEnabled2") get() = busy
        @JvmName("setShuffleEnabled2") set(value) {
            busy = value
        }
    val infoBlock: Any? get() = owner
    val playlistTitle: Any? get() = observed
    val playlistsView: Any? get() = holder

    /** Plays (opens) the playlist at index: the row click and the search result. */
    fun playAt(index: Int) = openPlaylist(index)

    fun onPlaylistItemClick(index: Int) = openPlaylist(index)

    /** Keeps the download manager the row listeners register with (set on "initApp"). */
    fun setCurrentTrack(store: Any?) {
        observed = store
    }

    fun setPlaylist(playlist: AudioCollection) {
        // Returning on the same playlist keeps a second set of observers from piling onto it.
        if (this.playlist == playlist) return
        val previous = this.playlist
        val lifecycle = owner as AudioTrackPage
        // The old playlist's observers are removed first so its track and state updates stop
        // reaching this controller.
        if (previous != null) {
            previous.tracksData.removeObservers(lifecycle)
            previous.stateData.removeObservers(lifecycle)
        }
        this.playlist = playlist
        (target as AudioAdapter).setCollection(playlist)
        // Kinds 3 and 4 tell the callback whether the tracks or the state changed.
        playlist.tracksData.observe(lifecycle, ResultCallback(this, 3))
        playlist.stateData.observe(lifecycle, ResultCallback(this, 4))
    }

    fun setTrack(track: PlaylistTrack?) {
        val previous = observed as PlaylistTrack?
        if (previous !== track) {
            val lifecycle = owner as AudioTrackPage
            if (previous != null) {
                val status = previous.status
                status?.removeObservers(lifecycle)
            }
            observed = track
            if (track != null) {
                val status = track.status
                status?.observe(lifecycle, ResultCallback(this, 0))
            }
        }
    }

    /**
     * Player-side constructor. Here host is Main, and holder is the skin binding used for the
     * action buttons.
     */
    constructor(
        main: Main,
        loader: UiLoader,
        optionWindow: OverlayPanel,
        list: PlaylistCollection,
        adapter: PlaylistAdapter,
        target: AudioAdapter,
        AC: SkinBinding,
        owner: AudioTrackPage
    ) {
        host = main
        this.loader = loader
        this.list = list
        this.adapter = adapter
        this.target = target
        trackAdapter = target
        holder = AC
        this.owner = owner
        main.auth()
        // SettingsConsumer kind 1 takes the current track, kind 2 the playing flag (AudioState
        // keeps it in isShuffled, which the service's wake-lock update sets).
        val state = main.pageLoader
        state.currentTrack.observe(owner, ResultCallback(this, 1))
        state.isShuffled.observe(owner, ResultCallback(this, 2))
        ItemHandler(this, 3)
        val shuffle = PlaylistAction(this, 0)
        val revertSort = PlaylistAction(this, 1)
        val callback = GoCallback(this)
        list.items.addObserver(owner, callback)
        target.clickHandler = ItemHandler(this, 0)
        adapter.clickHandler = ItemHandler(this, 1)
        adapter.menuHandler = ItemHandler(this, 2)
        // Shuffle is bound under two ids, so either the skin button or the player action triggers
        // the same handler.
        AC.bindAction("btnShuffle", shuffle)
        AC.bindAction("player.action.shuffle", shuffle)
        AC.bindAction("btnRevertSort", revertSort)
    }
}
