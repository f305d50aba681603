/*
 * Feeds a RecyclerView in one of two fixed modes picked by the constructor: mode 0 lists
 * GenreAudios items as a name and a track count, and mode 1 lists VKRecommendedPlaylist cards. The
 * same fields hold different objects in each mode, so onCreateViewHolder and onBindViewHolder cast
 * them by the viewType field, and each field must only be read in the mode that set it. Callers
 * fill items, directly or through itemsList, and then call refresh. In mode 1 every card builds
 * its own nested track list backed by the CatalogSectionsPage passed in.
 */
package app.list

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.support.v4.media.session.q_2
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.catalog.VKRecommendedPlaylist
import app.image.ImageLoader
import app.layout2.AdapterBase
import app.layout2.ViewHolder
import app.render.AdapterBinding
import app.settings.ClickHandler
import app.skin.ClickDispatcher
import app.skin.FilledBitmapDrawable
import app.skin.SafeLinearLayoutManager
import app.skin.SkinBinding
import app.skin.SkinHost
import app.ui.CatalogSectionsPage
import app.ui.GenreAudios
import java.util.ArrayList
import sylario.lkmp.Main
import sylario.lkmp.skinner.c.designImageView

class HomeSectionAdapter : AdapterBase {
    /**
     * Mode set by the constructor and never changed: 0 for genres, 1 for recommended playlists.
     */
    val viewType: Int
    val context: Context
    var liveManager: Any? = null
    /** The name PageController sets the genre-tap listener under; the taps read liveManager. */
    var liveListener: Any?
        get() = liveManager
        set(value) {
            liveManager = value
        }
    lateinit var items: ArrayList<Any>
    // PageController names the list itemsList.
    var itemsList: ArrayList<Any>
        get() = items
        set(value) { items = value }
    /**
     * A ClickDispatcher in mode 0; in mode 1 the Main router, which onBindViewHolder uses as the
     * ImageLoader for avatars.
     */
    val onClickListener: Any
    /**
     * In mode 0 an ArrayList that collects each created row's SkinBinding; in mode 1 a copied
     * cover drawable, passed as the first argument of the avatar load.
     */
    val holders: Any

    /**
     * Mode 1: ctx must be a Main and its router must be set, or the cast or the !! throws.
     */
    constructor(ctx: Context, lv: CatalogSectionsPage) {
        this.context = ctx
        this.viewType = 1
        this.liveManager = lv
        this.items = ArrayList(0)
        val main = ctx as Main
        this.holders = (main.getSkin().getDrawable("small_album_cover") as FilledBitmapDrawable).copy()
        this.onClickListener = main.router!!
    }

    /**
     * Mode 0: context must be a SkinHost.
     */
    constructor(context: Context) {
        this.context = context
        this.viewType = 0
        (context as SkinHost).getSkin()
        ColorDrawable()
        ImageLoader(context)
        this.items = ArrayList()
        this.onClickListener = ClickDispatcher(21, this@HomeSectionAdapter)
        this.holders = ArrayList<Any>()
    }

    /** Rebinds every card after items were assigned. */
    fun refresh() = notifyDataSetChanged()

    override fun getItemCount(): Int {
        var arrayList = items.size
        when (viewType) {
            0 -> arrayList = items.size
            else -> arrayList = items.size
        }
        return arrayList
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        when (viewType) {
            0 -> {
                val genre = items.get(position) as GenreAudios
                val text = genre.name
                val holder0 = holder as FooterRowHolder
                val binder = holder0.binder
                binder.setTextByName("text", text)
                binder.setTextByName("count", (items.get(position) as GenreAudios).audios.size.toString())
                val clickListener = onClickListener as ClickDispatcher
                // The row position goes into the view tag, and the one shared dispatcher is set on
                // every row.
                holder0.itemView.setTag(position)
                holder0.itemView.setOnClickListener(clickListener)
            }
            else -> {
                val playlist = items.get(position) as VKRecommendedPlaylist
                val holder2 = holder as OptionsRowHolder
                val binder2 = holder2.binder
                // currentIndex records which card this binder now shows, next to the kind 17
                // ClickHandler put on the colored view below.
                binder2.currentIndex = position
                binder2.setTextByName("percent", "${playlist.percentage}% - ${playlist.title}")
                binder2.setTextByName("title", playlist.fullPlaylist.title)
                val profile = playlist.profile
                binder2.setTextByName("author", profile.name)
                val obj10 = playlist.playlist
                holder2.optionsButton.setPlayList(obj10)
                binder2.setTagAndClickListener("colored", ClickHandler(holder2, this@HomeSectionAdapter, 17), binder2)
                val e = binder2.findView("colored")
                val avatar = binder2.findView("avatar") as designImageView
                // Avatar cache key: profile id 42 gives 42_50_prof.
                val s7 = "${profile.id}_50_prof"
                val obj15 = onClickListener as ImageLoader
                val photoUrl = profile.photo
                obj15.displayById(holders as FilledBitmapDrawable, avatar, photoUrl, s7, false)
                e.setBackgroundColor(playlist.color)
            }
        }
    }

    /**
     * The viewType parameter is not consulted; the layout follows the adapter's mode, so every row
     * of one adapter has the same layout.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        when (this.viewType) {
            0 -> {
                // Every genre row's SkinBinding is added to holders after inflation; nothing here
                // removes them.
                val binder = SkinBinding()
                val view = q_2.O((context as SkinHost).getSkin().fileCache, "genre_list_item.xml", parent, binder, false, 16)
                (holders as ArrayList<Any>).add(binder)
                return FooterRowHolder(binder, view)
            }
            else -> {
                val binder = SkinBinding()
                val ctx = parent.getContext()
                val act = (ctx as SkinHost).getSkin()
                val v = act.fileCache.N("playlist_recomms_element.xml", parent, binder, false)
                val playlistView = binder.findView("playlist") as RecyclerView
                // Needs liveManager to still be a CatalogSectionsPage; assigning another object
                // through liveListener in this mode makes this cast throw.
                val page = liveManager as CatalogSectionsPage
                // Each card gets its own MiniAudioAdapter over its nested RecyclerView, and the
                // OptionsRowHolder keeps that adapter.
                val adapter = MiniAudioAdapter(context, page, playlistView, null)
                playlistView.setLayoutManager(SafeLinearLayoutManager(1))
                playlistView.setItemAnimator(null as RecyclerView.ItemAnimator?)
                playlistView.setAdapter(adapter)
                AdapterBinding(context, page, adapter, false)
                val holder = OptionsRowHolder(v, binder, adapter)
                return holder
            }
        }
    }
}
