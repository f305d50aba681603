/*
 * Binds ArtistItem rows from items into layouts inflated from the current skin, and loads each
 * cover through the app's image loader. All rows share one ClickDispatcher, which learns the
 * clicked row from the position stored in the row's tag. The context must be Main, or construction
 * fails on the casts.
 */
package app.list

import android.content.Context
import android.support.v4.media.session.q_2
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import app.image.ImageLoader
import app.layout2.AdapterBase
import app.layout2.ViewHolder
import app.skin.ClickDispatcher
import app.skin.FilledBitmapDrawable
import app.skin.SkinBinding
import app.skin.SkinHost
import app.ui.ArtistItem
import app.worker.CallbackDispatcher
import sylario.lkmp.Main

class ArtistAdapter(context: Context) : AdapterBase() {

    var listener: CallbackDispatcher? = null
    /**
     * One copy of the skin placeholder is made at construction and passed to every cover load.
     */
    private val defaultCover: FilledBitmapDrawable = ((context as Main).skin
        .getDrawable("small_album_cover") as FilledBitmapDrawable)
        .copy()
    /**
     * Construction throws if Main has no mediaRouter yet.
     */
    private val imageLoader: ImageLoader = (context as Main).mediaRouter!!
    var items = java.util.ArrayList<ArtistItem>()
    private val clickListener: ClickDispatcher = ClickDispatcher(17, this)
    private val viewHolders = java.util.ArrayList<SkinBinding>()

    override fun getItemCount(): Int = items.size

    /**
     * Заполняет имя, число треков и обложку; позиция строки кладётся в тег для общего обработчика нажатий.
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val h = holder as ArtistRowHolder
        val item = items[position]
        val titleText = item.name
        val b = h.binder
        b.setTextByName("text", titleText)
        b.setTextByName("count", item.tracks.size.toString())
        val preView = b.findView("image") as ImageView

        val thumbs = defaultCover
        val coverId = item.genre
        // item.genre is passed as the cover id. When it is non-empty, the description is the cache
        // key; a genre of "" gives the key "-1".
        val key = if (coverId.isNotEmpty()) item.description else "-1"
        imageLoader.displayById(thumbs, preView, coverId, key, false)

        // The tag holds the position at bind time, so the row must be rebound after items change
        // for the tag to stay correct.
        val tag = position
        holder.itemView.setTag(tag)
        holder.itemView.setOnClickListener(clickListener)
    }

    /**
     * Инфлейт строки из `artist_list_item.xml` текущего скина.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val b = SkinBinding()
        val sm = (parent.context as SkinHost).skin
        val root = q_2.O(sm.fileCache, "artist_list_item.xml", parent, b, false, 16)
        viewHolders.add(b)
        return ArtistRowHolder(b, root)
    }
}
