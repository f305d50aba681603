/*
 * Variant of AudioAdapter that inherits its collection, search, playing state and drag moves, but
 * uses a smaller row layout and binds it differently. Click listeners are attached on every bind
 * rather than at holder creation, and every swipe row is closed on bind. Local-id tracks get no
 * branch of their own, and the playing highlight also requires isPlaying.
 */
package app.list

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import app.album.AudioTrack2
import app.layout2.ViewHolder
import app.welritia.util.LkmpUtils
import app.observable.ListSource
import app.skin.SkinBinding
import sylario.lkmp.Main
import sylario.lkmp.skinner.c.swipe.SwipeRevealLayout

class MiniAudioAdapter(context: Context, liveManager: ListSource, recyclerView: RecyclerView?, view: View?) : AudioAdapter(context, liveManager, recyclerView, view){

    /**
     * Unlike the parent, no button listeners are attached here; bindItem attaches them on each
     * bind.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TrackRowHolder {
        val holder = SkinBinding()
        val inflater = (parent.context as Main).skin.fileCache
        val childView = inflater.N("audio_element_mini.xml", parent, holder, false)
        holders.add(holder)
        val holderObj = TrackRowHolder(holder, childView)
        return holderObj
    }

    override fun onBindViewHolder(p0: ViewHolder, position: Int) {
        bindItem(p0 as TrackRowHolder, position)
    }

    override fun bindItem(holder: TrackRowHolder, position: Int) {
        val lockManager = holder.binder
        lockManager.currentIndex = position
        val native_view = lockManager.findView("SwipeRevealLayout") as SwipeRevealLayout?
        if (native_view != null) {
            binderHelper.bind(native_view, position.toString())
            // Every bound row is closed, whatever its drag state, so an open swipe never carries
            // over to a recycled view.
            native_view.close(false)
        }
        val audioItem: AudioTrack2 = getAudioAt(position)
        lockManager.owner = audioItem

        lockManager.setTextByName("labelTitle", audioItem.title)
        lockManager.setTextByName("labelArtist", audioItem.artist)
        lockManager.setTextByName("labelIndex", (position + 1).toString())

        audioItem.trackNumber.let {
            val hasPercentage = it > 0 || audioItem.isSelected
            if (hasPercentage) {
                lockManager.setTextByName("labelTime", "$it%")
            } else {
                lockManager.setTextByName("labelTime", audioItem.durationText)
            }
        }

        // Only restricted tracks force a locked swipe; tracks with a local id follow
        // globalSettings.menuEnabled like any other track.
        if (audioItem.isRestricted) {
            lockManager.setTextByName("labelTime", "\uD83D\uDD12")
            native_view?.setLockDrag(true)
            lockManager.setTagAndClickListener("btnShowMenu", menuListener, lockManager)
        } else {
            val globalSettings = (context as Main).globalSettings
            if (globalSettings.menuEnabled){
                native_view?.setLockDrag(false)
                lockManager.setTagAndClickListener("btnShowMenu", playMenuAction, lockManager)
            }else{
                native_view?.setLockDrag(true)
                lockManager.setTagAndClickListener("btnShowMenu", menuListener, lockManager)
            }
        }

        val playable = audioItem.isPlayable
        lockManager.setEnabledByName("isAudioCached", playable)
        lockManager.setEnabledByName("isAudioCanRemove", playable)
        // Unlike the parent, this ignores whether the track has a local id.
        lockManager.setEnabledByName("isAudioCanCached", !playable)
        if (currentSelector.codeName == "PHONE"){
            lockManager.setEnabledByName("isAudioCanRemove", false)
        }

        lockManager.setEnabledByName("isDetectArtistCard", audioItem.artists.isNotEmpty())
        // Both isPlaying and a match with currentAudio are required, so a paused current track is
        // not highlighted.
        lockManager.setEnabledByName("isThisAudioPlaying", isPlaying && audioItem.isSameTrack(currentAudio))
        // Tests only the 4 bit of position (6 gives true, 3 gives false), without the parent's
        // local-id condition.
        lockManager.setEnabledByName("isAudioCanAddToMain", when((currentSelector.position and 4 > 0)) { true -> true; else -> false; })
        // Gives 1 when not playing and 0 while playing, the same values as the parent's xor form.
        lockManager.setStateByName(if (!isPlaying) 1 else 0, "currentAudioPlayState")

        // These listeners are attached on every bind, so a recycled row is wired to them again
        // each time.
        lockManager.bindFirstView("btnPlayPauseCurrent", playPauseListener, lockManager)
        lockManager.bindFirstView("btnDownload", removeListener, lockManager)
        lockManager.bindFirstView("btnRemove", removeListener, lockManager)
        lockManager.bindFirstView("btnAddToMain", addToMainListener, lockManager)
        lockManager.bindFirstView("btnSetNextPlay", setNextListener, lockManager)
        lockManager.bindFirstView("btnOptions", menuListener, lockManager)

        val imageIcon = lockManager.findView("imageAudioSmall") as ImageView?
        if (imageIcon != null) {
            // Uses the same thumbnail choice as AudioAdapter.bindItem, falling back to
            // defaultCover when nothing can be loaded.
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

}
