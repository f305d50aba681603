/*
 * Builds the playlists screen from a skin layout and fills a list of playlists that can be
 * narrowed by four filter tabs and a title search. createView inflates the layout into the views
 * binding, and bindViews then wires the list, the catalog section buttons, the search field and
 * the tabs. Selecting a tab goes through setRoute, which marks that tab, rebuilds the list with
 * refreshList and scrolls back to the top. The screen also observes the playlist cache, so changes
 * in the cache are redrawn through SearchResultsListener. bindViews must run before setRoute or
 * refreshList, because those use the lateinit listView and playlistAdapter.
 */
package app.auth2

import android.content.Context
import android.support.v4.media.session.q_2
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import app.album.AlbumKind
import app.album.AudioCollection
import app.album.Playlist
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
import app.worker.MediaUtils
import sylario.lkmp.Main
import sylario.lkmp.skinner.c.designGroup

/**
 * Экран «Плейлисты»: разделы каталога, вкладки-фильтры, строка поиска
 * и список плейлистов.
 */
class PlaylistsFragment(context: Context) : BaseScreen(context) {
    /**
     * Backing flag for searchVisible; the two always hold the same value.
     */
    @JvmField
    var initialized = false

    /** Whether the search field is open; CreateOrClearClickListener resets it as initialized. */
    var searchVisible: Boolean
        get() = initialized
        set(value) {
            initialized = value
        }
    lateinit var listView: RecyclerView
    lateinit var playlistAdapter: CachePlaylistAdapter
    @JvmField
    val main = context as Main

    /** The container pages opened from this screen are shown in. */
    val contentView: android.view.View?
        get() = contentParent

    val appContext: Context
        get() = context

    /**
     * The layout is inflated into the views binding, which bindViews then searches by name, so
     * this must run first.
     */
    override fun createView(inflater: LayoutInflater): View {
        val skin = (context as SkinHost).skin
        return MediaUtils.wrapInSlideWindow(
            context,
            q_2.O(skin.layouts, "route_playlists.xml", null, views, false, 24)
        )
    }
    @JvmField
    val views = SkinBinding()

    /**
     * Adapter and list are created before setRoute is called at the end of this method, since
     * setRoute reads both.
     */
    override fun bindViews() {
        playlistAdapter = CachePlaylistAdapter(main, null)
        listView = views.findView("list") as RecyclerView
        listView.layoutManager = SafeLinearLayoutManager(LinearLayoutManager.VERTICAL)
        (listView.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false // отключаем анимацию изменения элементов
        listView.adapter = playlistAdapter

        // A long press or alternate click on a row opens the menu for the item at that position in
        // the adapter's current, already filtered items.
        val playlistMenu = PlaylistMenu(main, contentParent!! as ViewGroup)
        playlistAdapter.alternateCallback = app.list.OnItemClickListener { position ->
            playlistMenu.show(playlistAdapter.items[position])
        }

        playlistAdapter.callback = SearchResultsListener(this)

        val sectionsParent = contentParent!! as ViewGroup
        views.bindFirstView("pl_catalog", { _ ->
            (sectionsParent.context as Main).loadFeaturedCatalog()
        }, null)

        // The friends/groups picker (StreamPickerDialog) is PickerClickListener: FriendsFragment
        // on the same container, kind 0 friends, 1 groups.
        views.bindFirstView("pl_friends", PickerClickListener(sectionsParent, this, 0), null)

        views.bindFirstView("pl_groups", PickerClickListener(sectionsParent, this, 1), null)

        views.bindFirstView("pl_artists", { _ ->
            (sectionsParent.context as Main).loadArtistsCatalog()
        }, null)

        views.bindFirstView("pl_genres", { _ ->
            (sectionsParent.context as Main).loadGenresCatalog()
        }, null)

        main.vkmpServer.status.observe(this, ValueAction(12, this))

        views.bindFirstView("createPlaylist", CreateOrClearClickListener(this, 0), null)

        // Инициализация поиска: фокус, ввод текста, действие клавиатуры.
        val searchText = views.findView("searchText") as EditText
        searchText.onFocusChangeListener = SearchFocusListener(this, 2)

        // Обработчик закрытия строки поиска.
        views.bindFirstView("closeSearch", CreateOrClearClickListener(this, 1), null)
        searchText.addTextChangedListener(SearchTextWatcher(this, searchText, 2))
        searchText.setOnEditorActionListener(EditorActionHandler(8, this))

        // Вкладки-фильтры списка плейлистов.
        for ((_, spec) in arrayListOf(
            "sl0" to ActiveTrack.ALL,
            "sl1" to ActiveTrack.LIKED_PLAYLIST,
            "sl2" to ActiveTrack.LIKED_ALBUMS,
            "sl3" to ActiveTrack.SELF
        ).withIndex()) {
            // Each tab is bound in the order ALL, LIKED_PLAYLIST, LIKED_ALBUMS, SELF, so its index
            // in tabGroups is its position in this list.
            val handle = views.bindFirstView(spec.first, { _ ->
                setRoute(spec.second)
            }, null)
            tabGroups.add(handle as designGroup)
        }

        // Starts on the "all" tab, which also fills the list the first time.
        setRoute(ActiveTrack.ALL)

        // Подписываемся на изменения плейлистов и перерисовываем список
        (main.dataCaches.playlists as Playlist).list
            .observe(this, SearchResultsListener(this))
    }

    /**
     * Highlighting depends on the tab's index in tabGroups being equal to route.ordinal: the tab
     * with that index gets state 1 and every other tab gets state 0.
     */
    fun setRoute(route: ActiveTrack) {
        this.route = route
        tabGroups.forEachIndexed { index, group ->
            if (index == route.ordinal) {
                group.setState(1)
            } else {
                group.setState(0)
            }
        }

        refreshList()
        // Сбрасываем прокрутку при смене таба — новая вкладка начинается с верха
        listView.scrollToPosition(0)
        // Сбрасываем прокрутку TLayout при смене таба
        views.findView("TLayout").scrollTo(0, 0)
    }

    /**
     * Rebuilds the adapter's items from the cache for the current route and searchQuery. Example:
     * route SELF with playlists A (USER) and B (LIKED_ALBUMS) and an empty query gives [default
     * collection, A].
     */
    fun refreshList() {
        @Suppress("UNCHECKED_CAST")
        val allPlaylists = (main.dataCaches.playlists as Playlist).list.values as List<AudioCollection>
        val source = mutableListOf<AudioCollection>()

        // Для «Все» и «Мои» первой идёт коллекция по умолчанию.
        if (route == ActiveTrack.ALL || route == ActiveTrack.SELF) {
            // Only ALL and SELF get the default collection, and it is added before the loop so it
            // stays first in the list.
            source.add(main.dataCaches.defaultCollection as AudioCollection)
        }

        for (playlist in allPlaylists) {
            when (route) {
                ActiveTrack.ALL -> source.add(playlist)
                ActiveTrack.LIKED_PLAYLIST ->
                    if (playlist.getAlbumKind() == AlbumKind.LIKED_PLAYLIST) source.add(playlist)
                ActiveTrack.LIKED_ALBUMS ->
                    if (playlist.getAlbumKind() == AlbumKind.LIKED_ALBUMS) source.add(playlist)
                ActiveTrack.SELF ->
                    if (playlist.getAlbumKind() == AlbumKind.USER) source.add(playlist)
            }
        }

        // Фильтрация по строке поиска
        val filtered = if (searchQuery.isNotEmpty()) {
            source.filter { playlist -> playlist.title.contains(searchQuery, ignoreCase = true) }
        } else {
            source
        }

        // Обновляем список через адаптер
        playlistAdapter.items = ArrayList(filtered)
        playlistAdapter.notifyDataSetChanged()
    }

    /**
     * The tab that is currently selected; refreshList reads it to decide which playlists to keep.
     */
    @JvmField
    var route = ActiveTrack.ALL
    @JvmField
    var searchQuery = ""
    /**
     * Filled by bindViews in tab order; setRoute relies on that order matching the enum ordinals.
     */
    @JvmField
    val tabGroups = ArrayList<designGroup>()
}
