/*
 * Lists the tracks of one collection for editing, with a remove button and a drag handle on each
 * row. Binding reads selector.getAudio by row position and stores that track as the remove
 * button's tag for removeClickListener. The drag handle gets a DelegatingTouchListener over this
 * adapter and its holder. onItemMove reorders selector's queue by adjacent swaps, and refresh or
 * notifyChanged rebinds all rows.
 */
package app.list

import android.content.Context
import android.graphics.drawable.Drawable
import android.support.v4.media.session.q_2
import android.view.ViewGroup
import android.widget.ImageView
import app.album.AudioCollection
import app.image.ImageLoader
import app.layout2.AdapterBase
import app.layout2.DragHelper
import app.layout2.ViewHolder
import app.welritia.util.LkmpUtils
import app.settings.DispatchAdapter
import app.skin.ClickDispatcher
import app.skin.SkinBinding
import app.skin.SkinManager
import app.ui.DelegatingTouchListener
import sylario.lkmp.Main

class RemoveItemAdapter(val context: Context) : AdapterBase(), ItemMoveListener {

    var playlistPlayer: DispatchAdapter? = null
    var selector = AudioCollection("MAIN", "Неизвестный")
    var touchHelper: DragHelper? = null

    val audioManager : ImageLoader = (context as Main).mediaRouter!!
    val skin : SkinManager = (context as Main).skin
    /**
     * Built with code 18 and this adapter; each row passes it a track through the button tag.
     */
    val removeClickListener = ClickDispatcher(18, this)
    /**
     * Used as the placeholder for thumbnail loads and as the background when a track has no
     * thumbnail.
     */
    var defaultCover: Drawable = skin.getDrawable("extra_small_album_cover")

    val holders = arrayListOf<SkinBinding>()

    override fun onCreateViewHolder(p_0: ViewGroup, p1: Int): AlbumRowHolder {
        val holder = SkinBinding()
        val skin = (context as Main).skin
        val inflater = skin.fileCache
        val childView = q_2.O(inflater, "playlist_audio_remove_move.xml", p_0, holder, false, 16)
        holders.add(holder)
        val holderObj = AlbumRowHolder(holder, childView)
        return holderObj
    }

    override fun onBindViewHolder(p0: ViewHolder, p1: Int) {
        val holderObj = p0 as AlbumRowHolder
        //bind data that change or update
        val lockManager = holderObj.binder
        lockManager.currentIndex = p1


        // If getAudio returns null, the !! throws, so positions must stay within the queue.
        val audioItem = selector.getAudio(p1)!!
        lockManager.setTextByName("labelTitle", audioItem.title)
        lockManager.setTextByName("labelArtist", audioItem.artist)

        if (audioItem.isRestricted){
            lockManager.setTextByName("labelTime", "\uD83D\uDD12")
        }else{
            lockManager.setTextByName("labelTime", audioItem.durationText)
        }

        // The remove button is used without a null check, unlike the drag handle, so the row
        // layout must provide it.
        val removeIcon = lockManager.findView("btnRemoveItem")
        removeIcon.setOnClickListener(removeClickListener)
        // The tag holds the track itself rather than its position, so it still points at the same
        // track after moves shift the rows.
        removeIcon.setTag(audioItem)

        val dragIcon = lockManager.findView("btnTouchMoveItem")
        if (dragIcon != null) dragIcon.setOnTouchListener(DelegatingTouchListener(this, holderObj, 1))

        val imageIcon = lockManager.findView("imageAudioSmall") as ImageView?
        if (imageIcon != null) {
            val hasOfflineAndOnlineThumb = audioItem.isPlayable
            if (hasOfflineAndOnlineThumb){
                if (audioItem.isLocalFile()){
                    val smallSizeThumb = LkmpUtils.withImageSize(256, audioItem.url)
                    val uniqueId = audioItem.idKey
                    audioManager.displayById(defaultCover, imageIcon, smallSizeThumb, uniqueId, false)
                }else{
                    audioManager.displayRaw(defaultCover, audioItem.playbackKey, imageIcon, null)
                }
            }else{
                val album = audioItem.album
                if (album != null && album.smThumb!!.length > 0){
                    val bestThumb = audioItem.album?.smThumb!!
                    val uniqueId = audioItem.idKey
                    audioManager.displayById(defaultCover, imageIcon, bestThumb, uniqueId, false)
                }else{
                    holderObj.binder.setBackgroundByName("imageAudioSmall", defaultCover)
                }
            }

        }
    }

    /** Rebinds every row after the edited list was replaced. */
    fun refresh() = notifyDataSetChanged()
    fun notifyChanged() = refresh()
    /** The collection whose tracks the rows show (DispatchTask kind 19 names it playlist). */
    var playlist: AudioCollection
        get() = selector
        set(value) { selector = value }

    override fun getItemCount(): Int {
        return selector.queue.items.size
    }

    /**
     * There is no bounds check here, so callers must pass valid positions. Example: 3 to 1 swaps
     * (3,2) and then (2,1). The swaps pass null where AudioAdapter passes itself.
     */
    override fun onItemMove(fromPosition: Int, toPosition: Int): Boolean {
        if (fromPosition < toPosition){
            for (i in fromPosition until toPosition) {
                selector.queue.swap(i, i + 1, null)
            }
        }else{
            for (i in fromPosition downTo toPosition + 1) {
                selector.queue.swap(i, i - 1, null)
            }
        }
        notifyItemMoved(fromPosition, toPosition)
        return true
    }


}
