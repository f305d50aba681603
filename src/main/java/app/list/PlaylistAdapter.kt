/*
 * Shows playlists from a shared source list as a grid of skinned cells, filtered by album type.
 * Construction caches the skin, default cover and image loader from the hosting Main activity and
 * subscribes to the source list. setFilterType rebuilds the visible list under the source list's
 * lock and then asks for every row to be rebound. onCreateViewHolder sizes each cell to a column
 * width, and onBindViewHolder fills its labels, cover and long-press handling from the playlist at
 * that position.
 */
package app.list

import android.content.Context
import android.graphics.drawable.Drawable
import android.support.v4.media.session.q_2
import android.view.ViewGroup
import android.widget.ImageView
import app.album.AudioCollection as AudioPlaylist
import app.list.OnItemClickListener as CatalogStore
import app.album.Playlist
import app.image.ImageLoader
import app.layout2.AdapterBase
import app.layout2.ViewHolder
import app.observable.ListSource
import app.skin.ClickDispatcher
import app.skin.ISkin
import app.skin.SkinBinding
import app.skin.SkinManager
import app.skin.VisibilityQueue
import app.worker.AppRuntimeException
import app.worker.CallbackDispatcher
import sylario.lkmp.Main

class PlaylistAdapter(val mainList: Playlist, context: Context, liveManager: ListSource) : AdapterBase() {
    private var filterType: ContainerType
    private val clickListener: ClickDispatcher
    /**
     * These are the rows actually shown: getItemCount and onBindViewHolder read this list, so
     * positions refer to the filtered order.
     */
    private var playlists: ArrayList<AudioPlaylist>
    private val context: Context
    private lateinit var skin: SkinManager
    private var defaultCover: Drawable?
    private lateinit var imageLoader: ImageLoader
    var dragHelper: CatalogStore? = null
    private val selectedViews: MutableList<SkinBinding>
    private val longClickListener: PlaylistLongClickListener
    var itemDecoration: CatalogStore? = null
    // Callers name the click handler clickHandler and the long-press one menuHandler.
    var clickHandler: CatalogStore?
        get() = dragHelper
        set(value) { dragHelper = value }
    var menuHandler: CatalogStore?
        get() = itemDecoration
        set(value) { itemDecoration = value }
    /**
     * onClick, clickHandler and dragHelper are one stored value, as are onLongClick, menuHandler
     * and itemDecoration, so setting any alias replaces the handler for all of its names.
     */
    var onClick: CatalogStore? get() = clickHandler; set(value) { clickHandler = value }
    var onLongClick: CatalogStore? get() = menuHandler; set(value) { menuHandler = value }

    init {
        clickListener = ClickDispatcher(23, this)
        longClickListener = PlaylistLongClickListener(this)
        filterType = ContainerType.ALL
        // Starts on the source's full item list, which is the same list object and not a filtered
        // copy, until the first updatePlaylists call.
        playlists = mainList.list.items as ArrayList<AudioPlaylist>
        this.context = context
        skin = ((context as ISkin) as Main).getSkin()
        defaultCover = skin.getDrawable("big_album_cover_playlist")
        imageLoader = ((context as ISkin) as Main).mediaRouter!!
        selectedViews = ArrayList()
        mainList.list.observe(liveManager, CallbackDispatcher(28, this))
    }

    override fun getItemCount(): Int {
        return playlists.size
    }

    /** Rebinds every row after the filtered list was rebuilt. */
    fun notifyDataChanged() = notifyDataSetChanged()

    /**
     * The order matters: playlists must be rebuilt before the rebind request, or rows would rebind
     * against the previous filter.
     */
    fun setFilterType(type: ContainerType) {
        this.filterType = type
        updatePlaylists()
        notifyDataChanged()
    }

    fun updatePlaylists() {
        var playlistApp = ArrayList<AudioPlaylist>()
        // The scan reads the size once and then indexes by position. Locking the source list keeps
        // other code that locks the same object from changing it partway through, and playlists is
        // swapped inside that same lock.
        synchronized(mainList.list) {
            // Ordinal 0 keeps every item as the source list object itself. Ordinal 1 keeps
            // albumType "playlist", 2 keeps "main_only", "collection" or "main_feat", and 3 keeps
            // "offline". Any other ordinal throws AppRuntimeException and leaves playlists
            // unchanged.
            when (filterType.ordinal) {
                0 -> {
                    playlistApp = mainList.list.items as ArrayList<AudioPlaylist>
                }
                1 -> {
                    val count = mainList.list.items.size
                    var i = 0
                    while (i < count) {
                        if ((mainList.list.getItem(i) as AudioPlaylist).albumType == "playlist")
                            playlistApp.add(mainList.list.getItem(i) as AudioPlaylist)
                        i++
                    }
                }
                2 -> {
                    val count = mainList.list.items.size
                    var i = 0
                    while (i < count) {
                        if ((mainList.list.getItem(i) as AudioPlaylist).albumType == "main_only" ||
                            (mainList.list.getItem(i) as AudioPlaylist).albumType == "collection" ||
                            (mainList.list.getItem(i) as AudioPlaylist).albumType == "main_feat"
                        )
                            playlistApp.add(mainList.list.getItem(i) as AudioPlaylist)
                        i++
                    }
                }
                3 -> {
                    val count = mainList.list.items.size
                    var i = 0
                    while (i < count) {
                        if ((mainList.list.getItem(i) as AudioPlaylist).albumType == "offline")
                            playlistApp.add(mainList.list.getItem(i) as AudioPlaylist)
                        i++
                    }
                }
                else -> throw AppRuntimeException()
            }
            playlists = playlistApp
        }
    }

    /**
     * Expects holders made by onCreateViewHolder; any other ViewHolder type fails this cast.
     */
    override fun onBindViewHolder(viewHolder: ViewHolder, i: Int) {
        viewHolder as EmptyRowHolder
        val playlist = playlists.get(i) as AudioPlaylist
        var title = playlist.title
        val binder = viewHolder.binder
        binder.setTextByName("labelTitle", title)
        // The playlist whose codeName is "MAIN" gets one fixed label, and an empty owner name gets
        // another fixed label. Otherwise the owner's name is shown.
        if (playlist.codeName == "MAIN")
            binder.setTextByName("labelAuthorName", "Вся музыка")
        else if (playlist.original.owner.name.length == 0)
            binder.setTextByName("labelAuthorName", "VK Музыка")
        else
            binder.setTextByName("labelAuthorName", playlist.original.owner.name)
        binder.bindFirstView("btnSelectPlaylist", clickListener, playlist)
        // Every view queued under btnSelectPlaylist gets this row's playlist as its tag and the
        // one shared long-click listener, so the playlist can be reached from whichever view is
        // long-pressed.
        val v = binder.nameToViews.get("btnSelectPlaylist") as VisibilityQueue?
        if (v != null) {
            val size = v.entries.size
            for (i2 in 0 until size) {
                v.entries.get(i2).view.setTag(playlist)
                v.entries.get(i2).view.setOnLongClickListener(longClickListener)
            }
        }
        val imageView = binder.findView("imageAudioBig") as ImageView?
        if (imageView != null) {
            // A photo of "phone" shows the default drawable, and any other non-empty photo goes to
            // the image loader with the default cover and the composite id. No photo and no thumbs
            // also shows the default drawable. No photo with some thumbs leaves the image view as
            // this method found it.
            if (playlist.photo.length > 0) {
                if (playlist.photo == "phone")
                    binder.setBackgroundByName("imageAudioBig", defaultCover)
                else
                    imageLoader.displayById(defaultCover, imageView, playlist.photo, playlist.getCompositeId(), false)
            } else if (playlist.thumbs.size <= 0)
                binder.setBackgroundByName("imageAudioBig", defaultCover)
        }
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, i: Int): ViewHolder {
        val binder = SkinBinding()
        val view = q_2.O(((context as ISkin) as Main).getSkin().fileCache, "playlist_element.xml", viewGroup, binder, false, 16)
        val numColumns = if (skin.landscape)
            8
        else
            3
        // Each cell is 90% of the parent's measured width split over 3 columns, or 8 in landscape.
        // For example, a 1080 px parent gives 1080 × 0.9 / 3 = 324 px per cell, and an unmeasured
        // width of 0 gives 0-wide cells.
        val size = (viewGroup.getMeasuredWidth().toDouble() * 0.9 / numColumns).toInt()
        val layoutParams = view.layoutParams
        layoutParams.width = size
        view.layoutParams = layoutParams
        selectedViews.add(binder)
        return EmptyRowHolder(binder, view)
    }
}
