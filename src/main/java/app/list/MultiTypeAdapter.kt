/*
 * Drives a RecyclerView in one of four modes picked by the constructor: 0 shows catalog Link
 * cards, 1 shows lyric lines, 2 shows ElementListVk entries with an image, and 3 shows
 * SavedPlaylistRow entries held in an AdapterState. The fields host, dataList, clickHandler and
 * lyricLines hold a different type in each mode, and every method casts them by viewType, so a
 * field must only be read in the mode that set it. Image rows build a cache key from their data
 * and pass it with a placeholder drawable to the router's displayById. Mode 3 rows are replaced
 * through submitList and read back through currentList.
 */
package app.list

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.support.v4.media.session.q_2
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import app.album.ElementListVk
import app.album.LyricLine
import app.catalog.Link
import app.image.ImageLoader
import app.layout2.AdapterBase
import app.layout2.AdapterObserver
import app.layout2.AdapterState
import app.layout2.SharedExecutor
import app.layout2.ViewHolder
import app.layout2.ViewStateHelper
import app.recycler.AdapterUpdateCallback
import app.settings.ClickHandler
import app.skin.ClickDispatcher
import app.skin.SkinBinding
import app.skin.SkinHost
import app.album.AudioCollection
import java.util.Collections
import app.worker.MediaUtils
import java.util.ArrayList
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import sylario.lkmp.Main
import sylario.lkmp.R

class MultiTypeAdapter : AdapterBase {
    /**
     * The Context in mode 1, the match callback in mode 2, and the Main in modes 0 and 3.
     */
    val host: Any
    /**
     * Row binders in mode 1, a ColorDrawable placeholder in mode 2, the links in mode 0, or the
     * AdapterState in mode 3.
     */
    val dataList: Any
    /**
     * The shared ClickDispatcher in mode 1, the row list in mode 2, or a cover drawable in modes 0
     * and 3; mode 2 starts with an empty list here and shows no rows until this is reassigned.
     */
    var clickHandler: Any
    val viewType: Int
    /**
     * The LyricLine rows in mode 1, the router used as ImageLoader in mode 2, the link callback in
     * mode 0, or the collection callback in mode 3.
     */
    @JvmField var lyricLines: Any

    constructor(context: Context) {
        this.host = context
        this.viewType = 1
        (context as SkinHost).getSkin()
        this.dataList = ArrayList<Any>()
        this.lyricLines = ArrayList<Any>()
        this.clickHandler = ClickDispatcher(22, this@MultiTypeAdapter)
    }

    /**
     * context must be a Main with a non-null router, or the cast or the !! throws.
     */
    constructor(context: Context, matchListener: (ElementListVk) -> Unit) {
        this.host = matchListener
        this.viewType = 2
        this.dataList = ColorDrawable()
        this.lyricLines = (context as Main).router!!
        this.clickHandler = emptyList<ElementListVk>()
    }

    constructor(main: Main, links: List<*>, onLinkClick: (Link) -> Unit) {
        this.host = main
        this.viewType = 0
        this.dataList = links
        this.lyricLines = onLinkClick
        this.clickHandler = main.getSkin().getDrawable("big_album_cover_playlist")
    }

    /**
     * Mode 3 builds the AdapterState from an update callback and a ViewStateHelper, then registers
     * an AdapterObserver on it.
     */
    constructor(main: Main, page: (AudioCollection) -> Unit) {
        this.viewType = 3
        val mediaUtils = MediaUtils(21)
        val observer = AdapterObserver(this)
        val updateCallback = AdapterUpdateCallback(this)
        // Shared background executor for list diffing, created once
        synchronized(SharedExecutor.lock) {
            if (SharedExecutor.executor == null) {
                // Because the check and the creation sit inside the lock, two adapters built at
                // once on different threads cannot each make a pool; every mode 3 adapter then
                // shares these two threads.
                SharedExecutor.executor = Executors.newFixedThreadPool(2)
            }
        }
        val exec: ExecutorService = SharedExecutor.executor
        val viewStateHelper = ViewStateHelper(exec, mediaUtils)
        val adapterState = AdapterState(updateCallback, viewStateHelper)
        this.dataList = adapterState
        adapterState.observers.add(observer)
        this.host = main
        this.lyricLines = page
        this.clickHandler = main.getSkin().getDrawable("small_album_cover")
    }

    /**
     * Mode 3: replaces the rows and runs commit once the list shows them (AsyncListDiffer's
     * submitList without the background diff: the rows are rebound in place).
     */
    fun submitList(list: List<*>, commit: Runnable?) {
        val state = dataList as AdapterState
        // The rows are copied and wrapped, so later changes to the caller's list do not reach the
        // adapter, and currentList cannot be changed through.
        state.items = Collections.unmodifiableList(ArrayList(list))
        notifyDataSetChanged()
        // commit runs on the calling thread right after notifyDataSetChanged; a null commit is
        // skipped.
        commit?.run()
    }

    /** Mode 3: the rows the list shows now. */
    @Suppress("UNCHECKED_CAST")
    val currentList: List<SavedPlaylistRow> get() = (dataList as AdapterState).items as List<SavedPlaylistRow>

    override fun getItemCount(): Int {
        // Each mode counts the field that holds its rows.
        val arrayList = when (viewType) {
            0 -> (dataList as List<*>).size
            1 -> (lyricLines as ArrayList<*>).size
            2 -> (clickHandler as List<*>).size
            else -> (dataList as AdapterState).items.size
        }
        return arrayList
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        when (viewType) {
            0 -> {
                val link = (dataList as List<*>).get(position) as Link
                val text = link.title
                val holder0 = holder as HeaderRowHolder
                val binder = holder0.binder
                binder.setTextByName("labelTitle", text)
                binder.setTextByName("labelAuthorName", link.subtitle)
                val imageView = binder.findView("imageAudioBig") as ImageView
                val arg0 = link.cover
                val s57: String
                // An empty cover gets the key -1; otherwise the key is catalog_link_ plus the
                // cover's hashCode, so the cover abc gives catalog_link_96354.
                if (arg0.length == 0) {
                    s57 = "-1"
                } else {
                    val sb18 = StringBuilder()
                    sb18.append("catalog_link_")
                    sb18.append(arg0.hashCode())
                    s57 = sb18.toString()
                }
                (host as Main).router!!.displayById(clickHandler as Drawable, imageView, link.cover, s57, false)
                // The kind 13 handler carries the tapped Link.
                holder0.itemView.setOnClickListener(
                    ClickHandler(
                        this,
                        link,
                        13
                    )
                )
            }

            1 -> {
                val textHolder = (holder as TextRowHolder).label
                textHolder.setText(((lyricLines as ArrayList<*>).get(position) as LyricLine).text)
                // The row position goes into the tag, and one shared dispatcher is set on every
                // lyric row.
                holder.itemView.setTag(position)
                holder.itemView.setOnClickListener(clickHandler as ClickDispatcher)
            }

            2 -> {
                val holder2 = holder as ImageTextRowHolder
                val obj5 = (clickHandler as List<*>).get(position) as ElementListVk
                holder2.text.setText(obj5.name)
                val s16: String
                // Key example: elementId 7 and an imageUrl whose hashCode is 96354 give
                // owner_7_96354; an empty url gives -1.
                if (obj5.imageUrl.length == 0) {
                    s16 = "-1"
                } else {
                    val sb16 = StringBuilder()
                    sb16.append("owner_")
                    sb16.append(obj5.elementId)
                    sb16.append("_")
                    sb16.append(obj5.imageUrl.hashCode())
                    s16 = sb16.toString()
                }
                (lyricLines as ImageLoader).displayById(
                    dataList as ColorDrawable,
                    holder2.image,
                    obj5.imageUrl,
                    s16,
                    false
                )
                holder2.itemView.setOnClickListener(ClickHandler(this, obj5, 14))
            }

            else -> {
                val vh = holder as PlaylistViewHolder
                val arg = (dataList as AdapterState).items.get(position) as SavedPlaylistRow
                val clickHandlerObj = vh.playlist
                val rowObj = arg.playlist
                val arg2 = arg.photo
                // The cover is reloaded only when the holder shows another playlist object or
                // another photo string, so rebinding the same row keeps its image and starts no
                // new load.
                if (clickHandlerObj !== rowObj || vh.coverKey != arg2) {
                    // The composite id is the cache key only for a non-empty photo other than
                    // phone on a row outside the library; otherwise the key is -1.
                    val id3 = if (arg2 != null && arg2.length != 0 && !arg2.equals("phone") && !arg.library) {
                        rowObj.getCompositeId()
                    } else {
                        "-1"
                    }
                    val mta = vh.adapter
                    // The router is reached through the holder's adapter, which is the adapter
                    // that created the holder in onCreateViewHolder.
                    val router = (mta.host as Main).router!!
                    // A null photo is loaded as an empty string, but coverKey keeps the null, so
                    // the next bind of the same row compares equal.
                    val arg3 = if (arg2 == null) "" else arg2
                    router.displayById(mta.clickHandler as Drawable, vh.cover, arg3, id3, false)
                    vh.coverKey = arg2
                }
                vh.playlist = rowObj
                val data = vh.binder
                val text4 = arg.title
                data.setTextByName("playlistTitle", text4)
                data.setTextByName("playlistDetail", arg.detail)
                val marked = arg.saved
                // State 1 marks a saved playlist and 0 an unsaved one.
                data.setStateByName(if (marked) 1 else 0, "playlistMark")
                val marker = data.findView("playlistMark")
                val inProgress = arg.pending
                // A pending save dims the mark to 0.4 alpha.
                marker.setAlpha(if (inProgress) 0.4f else 1.0f)
                // The pending word wins over the saved state when choosing the action for the
                // spoken description.
                val action = if (inProgress) {
                    "Сохранение"
                } else if (marked) {
                    "Убрать"
                } else {
                    "Добавить"
                }
                val suffix: String
                // Example: title Mix, two offline tracks, saved and not pending gives Mix. На
                // устройстве. Убрать.
                if (rowObj.offlineCount > 0) {
                    val sb = StringBuilder()
                    sb.append(text4)
                    sb.append(". На устройстве. ")
                    suffix = sb.toString()
                } else {
                    val sb2 = StringBuilder()
                    sb2.append(text4)
                    sb2.append(". ")
                    suffix = sb2.toString()
                }
                val desc = StringBuilder().append(suffix).append(action).toString()
                vh.itemView.setContentDescription(desc)
            }
        }
    }

    /**
     * The viewType parameter is not consulted; the mode picks the layout.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        when (this.viewType) {
            0 -> {
                val binder = SkinBinding()
                val view = q_2.O((host as Main).getSkin().fileCache, "playlist_element.xml", parent, binder, false, 16)
                return HeaderRowHolder(binder, view)
            }
            1 -> {
                // Mode 1 adds every created binder to dataList after inflating.
                val binder = SkinBinding()
                val view = q_2.O((host as Context as SkinHost).getSkin().fileCache, "recycler_lyric_text.xml", parent, binder, false, 16)
                (dataList as ArrayList<Any>).add(binder)
                return TextRowHolder(binder, view)
            }
            2 -> {
                // Mode 2 inflates a packaged layout resource, not a skin file.
                val view = LayoutInflater.from(parent.getContext()).inflate(R.layout.element_subs_vk, parent, false)
                return ImageTextRowHolder(view)
            }
            else -> {
                val binder = SkinBinding()
                val view = q_2.O((host as Main).getSkin().fileCache, "save_playlist_row.xml", parent, binder, false, 16)
                // The holder keeps this adapter, which binding later reads for the router and the
                // cover drawable.
                return PlaylistViewHolder(this, view, binder)
            }
        }
    }
}
