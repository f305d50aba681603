/*
 * Shows the tracks of currentSelector, with a checkbox marking which of them are already in
 * selector, the target collection fixed at construction. Each row's item view carries its position
 * as tag and shares selectClickListener, which is built with code 19 and this adapter. updateItem
 * redraws one row after its membership changes.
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
import app.layout2.ViewHolder
import app.welritia.util.LkmpUtils
import app.skin.ClickDispatcher
import app.skin.SkinBinding
import app.skin.SkinManager
import sylario.lkmp.Main

class SelectAdapter(val context: Context, val selector: AudioCollection) : AdapterBase() {

    /**
     * The source collection being listed; row positions and getItemCount refer to it, not to
     * selector.
     */
    var currentSelector: AudioCollection = AudioCollection("MAIN", "Неизвестный")

    val selectClickListener = ClickDispatcher(19, this)

    val audioManager : ImageLoader = (context as Main).mediaRouter!!
    val skin : SkinManager = (context as Main).skin
    var defaultCover: Drawable = skin.getDrawable("extra_small_album_cover")

    val holders = arrayListOf<SkinBinding>()

    override fun onCreateViewHolder(p_0: ViewGroup, p1: Int): PlaylistRowHolder {
        val holder = SkinBinding()
        val skin = (context as Main).skin
        val inflater = skin.fileCache
        val childView = q_2.O(inflater, "playlist_audio_select.xml", p_0, holder, false, 16)
        holders.add(holder)
        val holderObj = PlaylistRowHolder(holder, childView)
        return holderObj
    }

    override fun onBindViewHolder(p0: ViewHolder, p1: Int) {
        val holderObj = p0 as PlaylistRowHolder
        val lockManager = holderObj.binder
        lockManager.currentIndex = p1

        // If getAudio returns null for the position, the !! throws.
        val audioItem = currentSelector.getAudio(p1)!!
        val itemView = holderObj.itemView

        itemView.setOnClickListener(selectClickListener)
        // The tag is the row's position in currentSelector, stored as an Int.
        itemView.setTag(p1)

        // Membership is a linear contains over selector's queue, so each bind costs time in
        // proportion to the size of the target collection.
        if (selector.queue.items.contains(audioItem)){
            lockManager.setStateByName(1, "checkbox")
        }else{
            lockManager.setStateByName(0, "checkbox")
        }

        lockManager.setTextByName("labelTitle", audioItem.title)
        lockManager.setTextByName("labelArtist", audioItem.artist)
        if (audioItem.isRestricted){
            lockManager.setTextByName("labelTime", "\uD83D\uDD12")
        }else{
            lockManager.setTextByName("labelTime", audioItem.durationText)
        }

        // The thumbnail rules match the other track adapters; an album with a null smThumb throws
        // at the !!.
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
                    lockManager.setBackgroundByName("imageAudioSmall", defaultCover)
                }
            }

        }
    }

    /** Rebinds one row after its membership in the selection changed. */
    fun updateItem(index: Int) = notifyItemChanged(index)

    override fun getItemCount(): Int {
        return currentSelector.queue.items.size
    }

}
