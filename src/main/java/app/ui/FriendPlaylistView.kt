/*
 * Shows a friend's or page's playlists and tracks in a slide-in window, with an in-place search
 * over what has been loaded. inflateContent inflates the card layout into viewFinder.
 * bindContentView then looks views up by key there, builds the adapters and both SearchController
 * instances, and fills the owner metadata of the loader's collection. It then calls refresh, which
 * cancels the previous loadTask, clears the shown playlists and submits a new background load
 * under a fresh requestId. While searchFragment reports an open search, canClose clears the search
 * instead of closing. onSlideRemoved cancels the load and detaches the player-side controller from
 * the music service.
 */
package app.ui

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.support.v4.media.session.q_2
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.album.AudioCollection
import app.album.ElementListVk
import app.album.Playlist
import app.album.TrackSource
import app.audio.AudioController
import app.db.hideView
import app.layout2.DragHelper
import app.list.AudioAdapter
import app.list.ItemMoveCallback
import app.list.PlaylistAdapter
import app.list.SearchFilter
import app.music.browse.PageConstants
import app.observable.ObservableList
import app.player.SlideWindow
import app.player.ValueAction
import app.skin.CallDispatcher
import app.skin.SkinBinding
import app.skin.SkinHost
import app.skin.SkinManager
import app.worker.CallbackDispatcher
import app.worker.DispatchTask
import app.worker.MediaUtils
import java.util.concurrent.Future
import sylario.lkmp.Main
import sylario.lkmp.skinner.BlurLayout
import sylario.lkmp.skinner.TLayout

class FriendPlaylistView(ctx: Context, val parentContainer: ViewGroup, val friend: ElementListVk) : SlideWindow(22, parentContainer, false) {
    /**
     * Handle of the running background load; refresh replaces it and onSlideRemoved cancels it.
     */
    var loadTask: Future<*>? = null
    val viewFinder = SkinBinding()
    /**
     * Its executor is used as the AudioCollection being loaded, and its listener as the Playlist
     * whose items are cleared and observed.
     */
    val loaderState = CallDispatcher(7)
    val loader: CallDispatcher get() = loaderState
    /**
     * Only refresh writes it, pre-incrementing, so the first load runs with id 1.
     */
    @JvmField var requestId = 0
    /**
     * Assigned in bindContentView; calling setFilter before that throws
     * UninitializedPropertyAccessException.
     */
    lateinit var adapterPlaylist: PlaylistAdapter
    /**
     * One Playlist built from ctx; profile and source below return this same object.
     */
    val playlistRepository = Playlist(ctx)
    /** The friend's playlists under the name the playlist manager is opened with (ActionClickHandler kind 0). */
    @JvmField val profile: Playlist = playlistRepository
    /** The playlists the adapter shows (loaded playlists are appended to its list). */
    val source: Playlist get() = playlistRepository
    /** Set once the window starts closing; late results are then dropped. */
    val destroyed: Boolean get() = isClosing
    val isReleased: Boolean get() = isClosing
    /**
     * ctx must implement SkinHost, or construction fails with ClassCastException.
     */
    val skinResources: SkinManager = (ctx as SkinHost).skin

    init {
        // Binds the repository to the loader's collection at construction; refresh rebinds it to
        // whichever collection it loads.
        playlistRepository.bind(loaderState.executor as AudioCollection)
        // currentStyle must already be set when the window is built, or the !! throws.
        backgroundColor = SkinManager.resolveColor("main_background", skinResources.currentStyle!!)
    }
    /**
     * Built near the end of bindContentView. canClose, clearSearch and the kind 2
     * SearchTextWatcher read it, so they must not run before binding.
     */
    lateinit var searchFragment: SearchController
    var searchPanel: SearchController? = null
    fun searchController(): SearchController = searchFragment
    /** The player-side search controller made in bindContentView (AudioController reads it so). */
    val playlistPanel: SearchController? get() = searchPanel

    companion object {
        @JvmStatic
        fun refresh(window: FriendPlaylistView, playlist: AudioCollection, view: RecyclerView) {
            // Each load gets a new request id so that results of older loads can be told apart
            val request = ++window.requestId
            val task = window.loadTask
            if (task != null) {
                // cancel(true) may interrupt the thread of the previous load.
                task.cancel(true)
            }
            // Empties the shown list before rebinding, so items from the previous load are not
            // mixed with the new ones.
            ObservableList.clear((window.loaderState.listener as Playlist).items)
            window.playlistRepository.bind(playlist)
            // Hides the empty view that an earlier load may have left visible and shows the list
            // again.
            window.viewFinder.findViewByKey("emptyView").setVisibility(View.GONE)
            view.setVisibility(View.VISIBLE)
            window.showUi(true, false)
            val photoSizes = PageConstants.photoSizes
            val ownerId = window.friend.elementId.toInt()
            val authModule = (window.ctx as Main).authModule
            val callback = AudioController(window, playlist, view)
            val labelSupplier = ItemLabelSupplier(window, request, 2)
            // The friend's id is passed as owner, together with the activity's auth module, an
            // AudioController over this window, playlist and view, and a label supplier tied to
            // this request id.
            window.loadTask = MediaUtils.submitLoad(window.loaderState, true, ownerId, authModule, callback, labelSupplier)
        }
    }

    /**
     * `ALL` turns both filter toggles off, while `PLAYLIST` and `ALBUM` each turn on only their
     * own toggle. Any other filter changes the adapter only and leaves the toggles as they were.
     */
    fun setFilter(filter: SearchFilter) {
        // The adapter's filter is set first, whatever the filter value.
        adapterPlaylist.setFilterType(filter)
        when (filter) {
            SearchFilter.ALL -> {
                val binding = viewFinder
                binding.setStateByName(0, "listFilterPlaylist")
                binding.setStateByName(0, "listFilterAlbum")
            }
            SearchFilter.PLAYLIST -> {
                val binding = viewFinder
                binding.setStateByName(1, "listFilterPlaylist")
                binding.setStateByName(0, "listFilterAlbum")
            }
            SearchFilter.ALBUM -> {
                val binding = viewFinder
                binding.setStateByName(0, "listFilterPlaylist")
                binding.setStateByName(1, "listFilterAlbum")
            }

            else -> {
            }
        }
    }

    override fun canClose(): Boolean {
        // While searchFragment.isShuffleEnabled is true, a close request only clears the search
        // and keeps the window. clearSearch sets the flag to false, so the next request closes the
        // window.
        if (searchFragment.isShuffleEnabled) {
            clearSearch()
            return false
        }
        return true
    }

    override fun bindContentView(view: View) {
        showUi(true, false)
        val binding = viewFinder
        val blurLayout = binding.findViewByKey("blurLayout") as BlurLayout
        val tlayout = binding.findView("tlayout") as TLayout
        // Moves of the TLayout are forwarded to the blur layout through a CallbackDispatcher.
        tlayout.setMoveEvent(CallbackDispatcher(16, blurLayout))
        val titleView = binding.findViewByKey("customArtistTitle") as TextView
        titleView.text = friend.name
        val playlistsView = binding.findViewByKey("playlists") as RecyclerView
        val tracksView = binding.findViewByKey("trackPlaylist") as RecyclerView
        val context = ctx
        val repository = playlistRepository
        adapterPlaylist = PlaylistAdapter(repository, context, this)
        val audioAdapter = AudioAdapter(context, this, tracksView, binding.findViewByKey("emptyView"))
        var recycledViewPool = tracksView.getRecycledViewPool()
        // Keeps up to 30 recycled track rows of view type 0; the playlists list below keeps 10.
        recycledViewPool.setMaxRecycledViews(0, 30)
        tracksView.setLayoutManager(skinResources.getLayoutType("player.io.trackplaylist"))
        tracksView.setAdapter(audioAdapter)
        val itemAnimator = tracksView.getItemAnimator()
        if (itemAnimator != null) {
            tracksView.setItemAnimator(null)
        }
        playlistsView.setLayoutManager(skinResources.getLayoutType("player.io.playlists"))
        recycledViewPool = playlistsView.getRecycledViewPool()
        recycledViewPool.setMaxRecycledViews(0, 10)
        playlistsView.setAdapter(adapterPlaylist)
        val moveSupport = MediaUtils(14)
        val moveCallback = ItemMoveCallback(audioAdapter, moveSupport)
        // Tracks can be reordered by dragging, through an ItemMoveCallback over the audio adapter.
        DragHelper(moveCallback).attach(tracksView)
        val main = context as Main
        val uiLoader = mUILoader
        val optionWindow = main.optionWindow!!
        val playlistAdapter = adapterPlaylist
        val panelBinding = viewFinder
        val panelRepository = playlistRepository
        // The player-side controller shares the repository, both adapters and the binding with
        // this window.
        val controller = SearchController(main, uiLoader, optionWindow, panelRepository, playlistAdapter, audioAdapter, panelBinding, this)
        searchPanel = controller
        val musicService = main.musicService
        // musicService may be null; the attachment is set either way and is cleared again in
        // onSlideRemoved.
        controller.attachment = musicService
        if (musicService != null) {
            musicService.getOnlineSession()
        }
        val panel = searchPanel
        if (panel != null) {
            panel.setCurrentTrack(main.cacheStore)
        }
        binding.bindFirstView("showPlaylistManager", ActionClickHandler(this, 0), null)
        val imageUrl = friend.image200Url
        // The image is loaded for the blur layout on a new thread only when the friend has an
        // image URL; results are delivered through a main-looper Handler.
        if (imageUrl.length > 0) {
            val blurTarget = q_2(this, blurLayout)
            val imageLoader = CallDispatcher(skinResources, context, imageUrl, blurTarget)
            val handler = Handler(Looper.getMainLooper())
            val task = DispatchTask(imageLoader, handler, 24)
            Thread(task).start()
        }
        val state = loaderState
        val collection = state.executor as AudioCollection
        val title = friend.name
        // Fills the loader's collection with the friend's title, id and image before refresh loads
        // it.
        collection.title = title
        val ownerId = friend.elementId
        collection.ownerId = ownerId.toInt()
        collection.photo = imageUrl
        val owner = collection.original.photo
        owner.name = title
        // Friends are recorded with owner type "profile", and every other element type as "page".
        if (friend.elementType == TrackSource.FRIEND) {
            val profileOwner = collection.original.photo
            profileOwner.type = "profile"
        } else {
            val pageOwner = collection.original.photo
            pageOwner.type = "page"
        }
        val ownerInfo = collection.original.photo
        ownerInfo.refId = ownerId.toInt()
        ownerInfo.imageUrl = imageUrl
        (state.listener as Playlist).items.observe(this, ValueAction(3, this))
        val retryListener = ItemClickListener(this, collection, tracksView, 0)
        // Tapping the empty view runs an ItemClickListener on the same collection and track list.
        binding.findViewByKey("emptyView").setOnClickListener(retryListener)
        // The first load starts here, before the search controller and the search listeners exist.
        refresh(this, collection, tracksView)
        searchFragment = SearchController(binding, this)
        val searchText = binding.findViewByKey("searchText") as EditText
        searchText.setOnFocusChangeListener(SearchFocusListener(this, 0))
        binding.bindFirstView("closeSearch", ActionClickHandler(this, 3), null)
        // The search action on this field only hides the keyboard and drops focus; filtering
        // happens in the text watcher as the user types.
        searchText.setOnEditorActionListener(EditorActionHandler(1, this))
        searchText.addTextChangedListener(SearchTextWatcher(2, this))
        binding.bindFirstView("listFilterPlaylist", ActionClickHandler(this, 1), null)
        binding.bindFirstView("listFilterAlbum", ActionClickHandler(this, 2), null)
        // The window opens with only the playlist filter on; this needs adapterPlaylist, which is
        // assigned above.
        setFilter(SearchFilter.PLAYLIST)
    }

    override fun inflateContent(inflater: LayoutInflater, root: ViewGroup): View {
        val context = ctx
        val skin = (context as SkinHost).skin
        val binding = viewFinder
        // Inflates card_friend.xml from the skin's file cache and registers its views in
        // viewFinder for the key lookups in bindContentView.
        return q_2.O(skin.fileCache, "card_friend.xml", root, binding, false, 16)
    }

    override fun onSlideRemoved() {
        val task = loadTask
        if (task != null) {
            task.cancel(true)
        }
        val panel = searchPanel
        if (panel != null) {
            // The player-side controller gets isShuffleEnabled set and its music service
            // attachment cleared.
            panel.isShuffleEnabled = true
        }
        val searchPanel = searchPanel
        if (searchPanel != null) {
            searchPanel.attachment = null
        }
    }

    fun clearSearch() {
        val binding = viewFinder
        binding.setTextByName("playlist.label.searchText", "")
        binding.setCheckedByName("isShowSearchField", false)
        val fragment = searchFragment
        // Resetting this flag makes the next canClose return true.
        fragment.isShuffleEnabled = false
        (fragment.trackLayout as View).setTranslationY(0.0f)
        val fragmentView = fragment.searchFragment as View
        hideView(fragmentView)
        val searchText = binding.findViewByKey("searchText")
        searchText.clearFocus()
    }
}
