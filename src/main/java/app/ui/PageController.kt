/*
 * Drives one sliding page that takes four shapes by pageType: an artist list (0), a genre list
 * (1), a playlist manager (2) and, for any other value, an account-upgrade sheet built from a JSON
 * payload. inflateContent picks the layout for the type and hands it viewBinder, and
 * bindContentView then looks views up by name in that same binding. bindContentView wires the
 * list, adapter and click handlers, and for the two library lists it groups the unique cached
 * tracks at once. The untyped fields adapter and listView hold different objects per type, so
 * every cast in a method must match the pageType that filled them.
 */
package app.ui

import android.support.v4.media.session.q_2
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import api.VkApiClient
import app.album.AudioCollection
import app.album.Playlist
import app.db.optFlag
import app.db.optStringOr
import app.welritia.util.LkmpUtils
import app.list.ArtistAdapter
import app.list.CachePlaylistAdapter
import app.list.HomeSectionAdapter
import app.music.browse.PageConstants
import app.player.SlideWindow
import app.render.UserInfo
import app.settings.ClickHandler
import app.skin.ClickDispatcher
import app.skin.PlayerReleaseTask
import app.skin.SafeLinearLayoutManager
import app.skin.SkinBinding
import app.skin.SkinHost
import app.skin.SkinManager
import app.worker.BackgroundTask
import app.worker.CallbackDispatcher
import app.worker.TaskRunner
import org.json.JSONObject
import sylario.lkmp.Main
import sylario.lkmp.skinner.c.designGroup
import java.util.Locale

/**
 * The playlist-manager page's owner: the friend page's search controller, whose playlists the
 * manager's items open (ItemSelectListener mode 0; ActionClickHandler kind 0 builds the page).
 */
typealias ResultPayload = SearchController

class PageController : SlideWindow {

    val pageType: Int
    /**
     * Holds an ArtistAdapter for type 0 and a HomeSectionAdapter for type 1. For type 2 it holds
     * the Playlist passed in, which it keeps. For the upgrade sheet it holds the "items" ViewGroup
     * once bound.
     */
    @JvmField var adapter: Any? = null
    fun getAdapter(): Any? = adapter

    /**
     * This is Main for every constructor except the playlist-manager one, where it is the search
     * controller. refreshArtists and refreshGenres cast it to Main, so they only fit types 0 and
     * 1.
     */
    @JvmField val owner: Any
    val viewBinder: SkinBinding
    /**
     * A RecyclerView after binding types 0 to 2. For the upgrade sheet it keeps the JSONObject
     * payload from the first constructor, which bindContentView reads back.
     */
    @JvmField var listView: Any? = null

    // SlideWindow keeps the same group as container (a View); the clicks read it as a ViewGroup
    // under this name.
    @JvmField val container4: ViewGroup

    /**
     * Builds the upgrade sheet: pageType 3 sends bindContentView to its last branch. The payload
     * must carry an "items" array of strings, and the style lookup throws if the skin has no
     * current style.
     */
    constructor(container: ViewGroup, jsonArrayObj: JSONObject, callback: PageCallback) : super(14, container, false) {
        pageType = 3
        container4 = container

        listView = jsonArrayObj

        viewBinder = SkinBinding()

        val skin = ((context as SkinHost) as Main).getSkin()
        this.backgroundColor = SkinManager.resolveColor("main_background", skin.currentStyle!!)
        owner = context as Main
    }

    /**
     * Used for the artist and genre lists. The type is stored as given, and only 0 and 1 have list
     * branches in bindContentView.
     */
    constructor(container: ViewGroup, callback: PageCallback, type: Int) : super(24, container, true) {
        this.pageType = type
        container4 = container

        viewBinder = SkinBinding()

        owner = context as Main
        val styleId = (context as Main).getSkin().currentStyle!!
        this.backgroundColor = SkinManager.resolveColor("main_background", styleId)

    }

    /**
     * Builds the playlist manager for selector; the library's collections whose album type is not
     * "offline" become the list rows.
     */
    constructor(container: ViewGroup, guiManager: ResultPayload, selector: Playlist, callback: PageCallback) : super(24, container, true) {
        pageType = 2
        container4 = container
        owner = guiManager

        adapter = selector

        val skin = ((context as SkinHost) as Main).getSkin()
        backgroundColor = SkinManager.resolveColor("main_background", skin.currentStyle!!)

        viewBinder = SkinBinding()
    }

    private fun reset() {
    }

    private fun release() {
    }

    /**
     * Groups the de-duplicated cached tracks by artist, matching names case-insensitively.
     * Example: "ABBA" and "abba" share the key "abba" and show as whichever spelling came first. A
     * blank or whitespace-only artist goes under the fixed unknown-artist name. genre and
     * description come from the earliest track in the group whose getAlbumThumb is non-empty, or
     * from the last track if none is.
     */
    fun refreshArtists() {
        val tracks = LkmpUtils.collectUniqueTracks((this.owner as Main).dataCaches)
        val groupedMap = LinkedHashMap<String, ArtistItem>()
        for (d in tracks) {
            var artistName = d.artist.trim().toString()
            if (artistName.length == 0) {
                artistName = "Неизвестный исполнитель"
            }
            val key = artistName.lowercase(Locale.ROOT)
            val group = groupedMap.getOrPut(key) { ArtistItem(artistName) }

            group.tracks.add(d)
            if (group.genre.length == 0) {
                group.genre = d.getAlbumThumb()
                group.description = d.playbackKey
            }
        }
        val artistAdapter = this.adapter as ArtistAdapter
        // Replaces the whole item list and redraws every row. emptyView is shown only when no
        // group was built.
        artistAdapter.items = ArrayList(groupedMap.values.sortedWith(CompositeComparator(0, SortComparator(0))))
        artistAdapter.notifyDataSetChanged()
        viewBinder.findView("emptyView").visibility = if ((this.adapter as ArtistAdapter?)!!.items.size == 0) View.VISIBLE else View.GONE
    }

    /**
     * Buckets tracks by their attributes value, used as a genre id. An id missing from
     * PageConstants.genresById is folded into 0; for example, 9999 lands in group 0. That group is
     * titled by the map's name for 0, or by the fixed no-genre text when the map has no such
     * entry.
     */
    fun refreshGenres() {
        val tracks = LkmpUtils.collectUniqueTracks((this.owner as Main).dataCaches)
        val groupedMap = LinkedHashMap<Int, GenreAudios>()
        for (d in tracks) {
            var genreId: Int? = d.attributes
            if (!PageConstants.genresById.containsKey(genreId)) {
                genreId = null
            }
            val idVal = genreId ?: 0
            val group = groupedMap.getOrPut(idVal) {
                GenreAudios(idVal, PageConstants.genresById.get(idVal) as String? ?: "Без жанра")
            }

            group.audios.add(d)
        }
        val sectionAdapter = this.adapter as HomeSectionAdapter
        sectionAdapter.itemsList = ArrayList(groupedMap.values.sortedWith(CompositeComparator(1, SortComparator(2))))
        sectionAdapter.notifyDataSetChanged()
        viewBinder.findView("emptyView").visibility = if ((this.adapter as HomeSectionAdapter?)!!.itemsList.size == 0) View.VISIBLE else View.GONE
    }

    /**
     * Looks every view up in viewBinder, so it needs the layout that inflateContent passed to that
     * binding. Types 0 and 1 return inside the when, so the later if/else only sees type 2 and the
     * upgrade sheet.
     */
    override fun bindContentView(view: View) {
        when (pageType) {
            0 -> {
                adapter = ArtistAdapter(this.context)
                listView = viewBinder.findView("list") as RecyclerView
                (listView as RecyclerView?)?.setLayoutManager(SafeLinearLayoutManager(1))
                (listView as RecyclerView?)?.setItemAnimator(null)
                (listView as RecyclerView?)?.setAdapter(adapter as ArtistAdapter?)
                viewBinder.bindFirstView("cancel", ClickDispatcher(11, this), null)
                (adapter as ArtistAdapter?)?.listener = CallbackDispatcher(15, this)
                val refreshCallback = TaskRunner(11, this)
                // Starts a track refresh whose listener carries refreshCallback, then groups the
                // tracks already cached right away.
                LkmpUtils.refreshTracks((owner as Main).dataCaches, this, SwitchListener(this, refreshCallback, 3))
                refreshArtists()
                return
            }

            1 -> {
                adapter = HomeSectionAdapter(context)
                listView = viewBinder.findView("list") as RecyclerView
                (listView as RecyclerView?)?.setLayoutManager(SafeLinearLayoutManager(1))
                (listView as RecyclerView?)?.setItemAnimator(null)
                (listView as RecyclerView?)?.setAdapter(adapter as HomeSectionAdapter?)
                viewBinder.bindFirstView("cancel", ClickDispatcher(12, this), null)
                (adapter as HomeSectionAdapter?)?.liveListener = CallbackDispatcher(17, this)
                val refreshCallback = TaskRunner(15, this)
                // Same order as the artist list: start the refresh with its listener, then group
                // the current cache into genres at once.
                LkmpUtils.refreshTracks((owner as Main).dataCaches, this, SwitchListener(this, refreshCallback, 4))
                refreshGenres()
                return
            }

        }

        if (pageType == 2) {
            // Both ItemSelectListener modes and the animationEnd task share this one filtered
            // list.
            val audioList = ArrayList<AudioCollection>()
            for (item in (adapter as Playlist).library.collections as List<AudioCollection>) {
                if (item.albumType != "offline") {
                    audioList.add(item)
                }
            }
            val mutedCheckedPlaylistAdapter = CachePlaylistAdapter(context, null)
            listView = viewBinder.findViewByKey("trackPlaylist") as RecyclerView
            trackListView.setAlpha(0.0f)
            trackListView.setLayoutManager(SafeLinearLayoutManager(1))
            (trackListView.getItemAnimator() as SimpleItemAnimator).supportsChangeAnimations = false
            trackListView.setAdapter(mutedCheckedPlaylistAdapter)
            // The pool is created on its own and is not attached to the list
            RecyclerView.RecycledViewPool().setMaxRecycledViews(0, 20)

            viewBinder.bindFirstView("createPlaylist", ClickHandler(this, mutedCheckedPlaylistAdapter, 8), null)
            viewBinder.bindFirstView("cancel", ClickDispatcher(13, this), null)
            mutedCheckedPlaylistAdapter.alternateCallback = ItemSelectListener(this, audioList, 0)
            mutedCheckedPlaylistAdapter.callback = ItemSelectListener(this, audioList, 1)
            // This task is registered on animationEnd with the adapter and the filtered list, so
            // its work runs on that event rather than during binding.
            val trackPlaylistAdapter = BackgroundTask(mutedCheckedPlaylistAdapter, audioList, this, 5)
            eventBus.on("animationEnd", trackPlaylistAdapter)
        } else {
            // From here, adapter is the "items" container while listView still holds the JSON
            // payload. PlayerReleaseTask(2) is tied to the same animationEnd event.
            adapter = viewBinder.findView("items") as ViewGroup
            val pageAnimationEndTask = PlayerReleaseTask(2)
            eventBus.on("animationEnd", pageAnimationEndTask)

            viewBinder.setTextByName("infoCurrentLevel", ((owner as Main).getAuthModule().api as VkApiClient).counters.level.toString())
            viewBinder.setTextByName("infoCurrentVKID", (((owner as Main).getAuthModule().api as VkApiClient).settings.value as UserInfo).userId.toString())
            // This branch needs the JSON constructor. With the type constructor, listView is still
            // null here and payload!! throws.
            val payload = listView as JSONObject?
            val features = payload!!.getJSONArray("items")
            viewBinder.setTextByName("payText", optStringOr(payload, "pay_button", ""))
            viewBinder.bindFirstView("pay", ClickDispatcher(14, this), null)

            // Each string in items becomes one inflated row, added to the container in order, and
            // lastRow keeps the final one.
            var lastRow: designGroup? = null
            for (index in 0 until features.length()) {
                val title = features.getString(index)
                val rowBinding = SkinBinding()
                lastRow = q_2.O((context as SkinHost).getSkin().fileCache, "upgrade_account_item_info.xml", adapter as ViewGroup, rowBinding, false, 16) as designGroup
                rowBinding.setTextByName("name", title)
                (adapter as ViewGroup?)?.addView(lastRow)
            }
            // Only the final row loses its bottom border and is redrawn. With an empty items
            // array, no row exists and nothing changes.
            if (lastRow != null) {
                lastRow.borderBottom = null
            }
            lastRow?.invalidate()

            // The pay button is enabled only when the payload's "enabled" flag reads true.
            if (optFlag(payload, "enabled")) {
                viewBinder.setEnabledByName("pay", true)
            } else {
                viewBinder.setEnabledByName("pay", false)
            }
        }
    }

    override fun onSlideRemoved() {
    }

    /**
     * Chooses the layout by pageType and passes the same binding that bindContentView later reads.
     * Any type other than 0 to 2 gets the upgrade-sheet layout.
     */
    override fun inflateContent(layoutInflater: LayoutInflater, root: ViewGroup): View {
        return when (pageType) {
            0 -> q_2.O((context as SkinHost).getSkin().fileCache, "slide_artist_list.xml", root, viewBinder, false, 16)
            1 -> q_2.O((context as SkinHost).getSkin().fileCache, "slide_genre_list.xml", root, viewBinder, false, 16)
            2 -> q_2.O((context as SkinHost).getSkin().fileCache, "page_manager_playlist.xml", root, viewBinder, false, 16)
            else -> q_2.O((context as SkinHost).getSkin().fileCache, "upgrade_account_item.xml", root, viewBinder, false, 16)
        }
    }

    /** The cancel buttons (ClickDispatcher kinds 11 to 13) close the page. */
    fun handleClick() = animateOut()

    /** The names the refresh runnables (TaskRunner kinds 11 and 15) call. */
    val destroyed: Boolean get() = isClosing

    /**
     * Rebuilds the artist groups; it only fits pageType 0, because refreshArtists casts adapter to
     * ArtistAdapter.
     */
    fun updateTrackListDisplay() = refreshArtists()

    /**
     * Rebuilds the genre groups; it only fits pageType 1, because refreshGenres casts adapter to
     * HomeSectionAdapter.
     */
    fun hideAllLists() = refreshGenres()

    /** The list that starts transparent in the pageType 2 branch; TaskRunner kind 16 fades it in. */
    fun actionBarView(): View = trackListView

    companion object {
        const val defaultType = 0
    }

    /**
     * Valid only on the playlist-manager page after binding. A null listView throws the
     * uninitialized error, and the upgrade sheet's JSONObject fails the cast.
     */
    val trackListView: RecyclerView
        get() = this.listView as RecyclerView? ?: throw UninitializedPropertyAccessException("lateinit property trackPlaylist has not been initialized")
}
