package app.list

import android.content.Context
import android.graphics.drawable.Drawable
import android.support.v4.media.session.q_2
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import app.album.AudioCollection
import app.image.ImageLoader
import app.layout2.AdapterBase
import app.layout2.ViewHolder
import app.skin.SkinHost
import app.skin.SkinManager
import app.skin.ClickDispatcher
import app.skin.SkinBinding
import app.ui.ActionDispatcher
import app.ui.TrackLongClickListener
import sylario.lkmp.Main

/**
 * Список плейлистов для выбора (раскладка `playlist_item_selector.xml`).
 *
 * Позиция строки кладётся в тег для общего обработчика нажатий; долгое нажатие подключается
 * только при заданном [selectionHandler].
 */
class PlaylistItemAdapter(
    private val context: Context,
) : AdapterBase() {

    var listener: OnItemClickListener? = null
    var selectionHandler: ((AudioCollection) -> Any?)? = null
    var items = java.util.ArrayList<AudioCollection>()
    private val skinManager: SkinManager = (context as SkinHost).skin
    var defaultCover: Drawable = skinManager.getDrawable("big_album_cover_playlist")
    private val viewHolders = java.util.ArrayList<SkinBinding>()
    private val mediaRouter: ImageLoader = run {
        val main = context as Main
        main.mediaRouter!!
    }
    /**
     * One dispatcher serves every row and tells rows apart by the position tag set in
     * onBindViewHolder.
     */
    private val clickListener = ClickDispatcher(24, this)

    override fun getItemCount(): Int = items.size

    fun notifyChanged() = notifyDataSetChanged()

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val b = holder as SearchRowHolder
        val audio = items[position]
        val titleText = audio.title
        val binder = b.binder
        binder.setTextByName("labelTitle", titleText)
        // The "MAIN" collection shows a fixed label instead of its owner's name.
        if (audio.codeName == "MAIN") {
            binder.setTextByName("labelAuthorName", "Вся музыка")
        } else {
            binder.setTextByName("labelAuthorName", audio.original.owner.name)
        }
        val year = audio.year
        if (year > 0) {
            binder.setTextByName("info_line_size", year.toString())
        } else {
            binder.setTextByName("info_line_size", "")
        }
        // The row's tag holds its adapter position for the shared click listener.
        holder.itemView.setTag(position)
        holder.itemView.setOnClickListener(clickListener)
        selectionHandler?.let { handler -> holder.itemView.setOnLongClickListener(TrackLongClickListener(handler, audio, 1)) }
        // Cover: the playlist photo unless it is empty or a "phone"/"cache" marker, else the first thumb.
        // Without either, an empty URL is passed under the key "-1".
        val coverImage = binder.findView("imageAudioBig") as ImageView?
        if (coverImage != null) {
            val photo = audio.photo
            // For example, photo "phone" with thumbs ["u1"] loads "u1" under compositeId. Photo ""
            // with no thumbs loads "" under "-1".
            var coverUrl: String? = if (photo.isNotEmpty() && photo != "phone" && photo != "cache") photo else null
            if (coverUrl == null) {
                coverUrl = audio.thumbs.firstOrNull()
            }
            val cacheKey = if (coverUrl.isNullOrEmpty()) "-1" else audio.getCompositeId()
            mediaRouter.displayById(defaultCover, coverImage, coverUrl ?: "", cacheKey, false)
        }
    }

    /**
     * Create the row view from `playlist_item_selector.xml` of the current skin.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val b = SkinBinding()
        val sm = (context as SkinHost).skin
        val outerFileName = sm.fileCache
        val root = q_2.O(outerFileName, "playlist_item_selector.xml", parent, b, false, 16)
        viewHolders.add(b)
        return SearchRowHolder(b, root)
    }
}
