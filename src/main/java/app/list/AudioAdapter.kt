/*
 * Drives a RecyclerView of track rows from one AudioCollection at a time, optionally narrowed by a
 * word search. setPlayList swaps the collection and moves the queue observer, and applyQuery
 * rebuilds searchResults from query. getItemCount and getAudioAt read searchResults when it is
 * non-null, otherwise the collection's queue, so every row position is relative to the list on
 * screen. Button listeners are wired once per holder, while bindItem fills text, flags, swipe lock
 * and thumbnail on every bind, and drags reorder the underlying queue by adjacent swaps.
 */
package app.list

import android.content.Context
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import app.album.AudioCollection
import app.album.AudioTrack2
import app.image.ImageLoader
import app.layout2.AdapterBase
import app.layout2.ViewHolder
import app.welritia.util.LkmpUtils
import app.observable.ListSource
import app.player.ClickAction
import app.skin.FilledBitmapDrawable
import app.skin.SkinBinding
import app.skin.SkinManager
import sylario.lkmp.Main
import sylario.lkmp.skinner.c.swipe.SwipeRevealLayout
import sylario.lkmp.skinner.c.swipe.ViewBinderHelper

/**
 * The context must be a Main, since the property initializers cast it and read mediaRouter with
 * !!, which throws at construction if it is null.
 */
open class AudioAdapter(val context: Context, @JvmField val liveManager: ListSource, val recyclerView: RecyclerView?, view: View?) : AdapterBase(), ItemMoveListener{

    companion object{
        @JvmField val DEFAULT_SELECTOR = AudioCollection("MAIN", "Неизвестный")
    }

    var listener: AudioItemListener? = null
    // SearchController names the row listener clickHandler.
    var clickHandler: AudioItemListener?
        get() = listener
        set(value) { listener = value }
    /**
     * Keeps which swipe rows are open, keyed by row position; the init block limits it to one open
     * row at a time.
     */
    val binderHelper = ViewBinderHelper()
    var isPlaying = false
    var searchResults: ArrayList<AudioTrack2>? = null
    @JvmField var currentSelector: AudioCollection = DEFAULT_SELECTOR
    var query: String = ""

    @JvmField var currentAudio: AudioTrack2? = null
    var refreshListener: (() -> Unit)? = null
    /** The name the search bar sets refreshListener under. */
    var onRefresh: (() -> Unit)?
        get() = refreshListener
        set(value) {
            refreshListener = value
        }
    /**
     * The five LevelFrame listeners share this adapter and differ only by the code 0 to 4 given
     * here.
     */
    @JvmField val playPauseListener = LevelFrame(this,0)
    val removeListener = LevelFrame(this,1)
    val addToMainListener = LevelFrame(this,2)
    val setNextListener = LevelFrame(this,3)
    @JvmField val menuListener = LevelFrame(this,4)
    val playMenuAction = ClickAction(3)
    val holders = arrayListOf<SkinBinding>()

    val audioManager : ImageLoader = (context as Main).mediaRouter!!
    val skin : SkinManager = (context as Main).skin
    var defaultCover = (skin.getDrawable("small_album_cover") as FilledBitmapDrawable).copy()

    init{
        binderHelper.setOpenOnlyOne(true)
        recyclerView?.setHasFixedSize(true)
    }

    /**
     * An empty query sets searchResults to null. Otherwise the query is split on whitespace, and a
     * track is kept only if each word appears, ignoring case, in its title or its artist. Example:
     * " rock  Band" gives the words rock and band, so "Rock Anthem" by "The Band" is kept and
     * "Rock Song" by "Trio" is dropped.
     */
    fun applyQuery() {
        val queue = if (!hasQuery()) null else {
            val source = currentSelector.queue
            //filter and add audio to new arraylist
            val selection = query.trim().split(Regex("\\s+"))
            // A query of only spaces trims to a single empty word, which is dropped here, so the
            // list then holds every track.
            val clearedSelection = selection.filter { it.isNotEmpty() }
            val list = arrayListOf<AudioTrack2>()
            for (i in source.items.indices){
                val audio = source.getItem(i) as AudioTrack2
                //keep the audio only if every word occurs in its title or artist
                if (clearedSelection.isNotEmpty()){
                    val allTagsSame = clearedSelection.all{ audio.title.contains(it, ignoreCase = true) || audio.artist.contains(it, ignoreCase = true) }
                    if (!allTagsSame) continue
                }
                list.add(audio)
            }
            list

        }
        this.searchResults = queue
    }

    /**
     * Null means the default collection: if it is already shown nothing happens, otherwise the
     * recursive call switches and refreshes, and the return skips the refresh below. Passing the
     * collection already shown skips the switch but still refreshes.
     */
    fun setPlayList(selector: AudioCollection?) {
        Log.d("AudioAdapter", "setPlayList")
        liveManager.let {
            if (selector == null) {
                if (currentSelector == DEFAULT_SELECTOR)return
                currentSelector.queue.removeObserver(this.liveManager)
                setPlayList(DEFAULT_SELECTOR)
                notifyDataSetChanged()
                return
            }
            if (currentSelector != selector) {
                // The observer is removed from the old queue before switching, or changes to the
                // old collection would keep redrawing this list.
                currentSelector.queue.removeObserver(this.liveManager)
                currentSelector = selector
                applyQuery()
                currentSelector.queue.observe(it) {
                    notifyDataSetChanged()
                }
            }
        }

        refresh()
    }

    /**
     * Only the row of currentAudio is redrawn; if it is not among the displayed rows, the index is
     * -1 and nothing is notified.
     */
    fun setPlayingStatus(playing: Boolean){
        Log.d("AudioAdapter", "setPlayingStatus $playing")
        isPlaying = playing
        indexOfAudio(currentAudio).let {
            if (it >= 0) {
                notifyItemChanged(it)
            }
        }
    }

    fun indexOfAudio(audio: AudioTrack2?) : Int{
        if (audio == null) return -1
        return (0 until itemCount).find {
            getAudioAt(it).isSameTrack(audio)
        } ?: -1
    }

    /** The name the search screens use for setPlayList. */
    fun setCollection(selector: AudioCollection?) = setPlayList(selector)

    /** The name the artist page loader uses for setPlayList. */
    fun setPlaylist(selector: AudioCollection?) = setPlayList(selector)

    fun refresh(){
        applyQuery()
        notifyDataSetChanged()
        refreshListener?.invoke()
    }

    /**
     * With a query active, position is read as an index in the full collection and translated to
     * its filtered row. Example: collection index 7 holding the second search hit redraws row 1.
     * Results out of range, including -1, are ignored.
     */
    fun playItemAt(position: Int){
        val pos = if (hasQuery()) indexOfAudio(currentSelector.getAudioSafe(position)) else position
        if (pos in 0 until itemCount) {
            notifyItemChanged(pos)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TrackRowHolder {
        val holder = SkinBinding()
        val inflater = (parent.context as Main).skin.fileCache
        val childView = inflater.N("playlist_audio_element.xml", parent, holder, false)
        holders.add(holder)
        val holderObj = TrackRowHolder(holder, childView)
        val lockManager = holderObj.binder
        lockManager.bindFirstView("btnPlayPauseCurrent", playPauseListener, lockManager)
        lockManager.bindFirstView("btnDownload", removeListener, lockManager)
        lockManager.bindFirstView("btnRemove", removeListener, lockManager)
        lockManager.bindFirstView("btnAddToMain", addToMainListener, lockManager)
        lockManager.bindFirstView("btnSetNextPlay", setNextListener, lockManager)
        lockManager.bindFirstView("btnOptions", menuListener, lockManager)
        return holderObj
    }

    override fun onBindViewHolder(p0: ViewHolder, position: Int) {
        bindItem(p0 as TrackRowHolder, position)

    }


    /**
     * Later setters overwrite earlier ones, so a restricted track's labelTime ends as the fixed
     * symbol even when a percentage was written first.
     */
    open fun bindItem(holder: TrackRowHolder, position: Int) {
        val lockManager = holder.binder
        val native_view = lockManager.findView("SwipeRevealLayout") as SwipeRevealLayout?
        if (native_view != null) {
            // The key is the position, so a recycled view takes on the open state of the row it
            // now shows.
            binderHelper.bind(native_view, position.toString())
            if (native_view.dragState == 2) {
                native_view.close(false)
            }
        }


        val audioItem: AudioTrack2 = getAudioAt(position)
        lockManager.owner = audioItem
        holder.track = audioItem

        lockManager.setTextByName("labelTitle", audioItem.title)
        lockManager.setTextByName("labelTitleNew", audioItem.title)
        lockManager.setTextByName("labelArtist", audioItem.artist)
        lockManager.setTextByName("labelIndex", (position + 1).toString())

        audioItem.trackNumber.let {
            // A positive trackNumber, or a selected track, is shown as a percentage: 42 gives
            // "42%", and a selected track with 0 gives "0%"; otherwise the duration is shown.
            val hasPercentage = it > 0 || audioItem.isSelected
            if (hasPercentage) {
                lockManager.setTextByName("labelTime", "$it%")
            } else {
                lockManager.setTextByName("labelTime", audioItem.durationText)
            }
        }

        // Tracks with a local id and restricted tracks get a locked swipe and menuListener. Other
        // tracks follow globalSettings.menuEnabled, which unlocks the swipe and uses
        // playMenuAction when it is on.
        if (audioItem.hasLocalId()) {
            native_view?.setLockDrag(true)
            lockManager.setTagAndClickListener("btnShowMenu", menuListener, lockManager)
        } else if (audioItem.isRestricted) {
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
        lockManager.setEnabledByName("isAudioCanCached", !playable && !audioItem.hasLocalId())
        // This must stay after the line above, because the PHONE collection overrides the remove
        // flag it sets.
        if (currentSelector.codeName == "PHONE"){
            lockManager.setEnabledByName("isAudioCanRemove", false)
        }

        lockManager.setEnabledByName("isDetectArtistCard", audioItem.artists.isNotEmpty())
        lockManager.setEnabledByName("isThisAudioPlaying", audioItem.isSameTrack(currentAudio))
        // and binds tighter than >, so this tests the 4 bit of position: 6 gives true and 3 gives
        // false. Tracks with a local id always get false.
        lockManager.setEnabledByName("isAudioCanAddToMain", when((!audioItem.hasLocalId() && currentSelector.position and 4 > 0)) { true -> true; else -> false; })
        lockManager.setStateByName(1 xor if (isPlaying) 1 else 0, "currentAudioPlayState")

        val imageIcon = lockManager.findView("imageAudioSmall") as ImageView?
        if (imageIcon != null) {
            // Playable local files load a 256-size image from their url keyed by idKey, and other
            // playable tracks load by playbackKey. Unplayable tracks use the album's smThumb when
            // it is non-empty, otherwise the default cover; an album with a null smThumb throws at
            // the !!.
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

    /**
     * searchResults wins whenever it is non-null, even when empty, so a search with no hits shows
     * zero rows.
     */
    override fun getItemCount(): Int {
        searchResults?.let {
            return it.size
        }
        return currentSelector.queue.items.size
    }

    fun getAudioAt(position: Int): AudioTrack2 {
        return searchResults?.let { it[position] } ?: currentSelector.getAudio(position)!!
    }

    /**
     * The move is done by adjacent swaps in the collection queue, followed by a single notify.
     * Example: 1 to 4 swaps (1,2), (2,3) and (3,4), so the track ends at 4 and the tracks after it
     * move back one place. Moves are refused while a query is set, for positions out of range, and
     * for a move onto itself.
     */
    override fun onItemMove(fromPosition: Int, toPosition: Int): Boolean {
        val last = currentSelector.queue.items.lastIndex
        //check if from or to exceed
        if (hasQuery() || fromPosition > last || fromPosition < 0 || toPosition > last || toPosition < 0 || fromPosition == toPosition){
            return false
        }
        //swap on selector list
        if (fromPosition < toPosition){
            for (i in fromPosition until toPosition) {
                currentSelector.queue.swap(i, i + 1, this)
            }
        }else{
            for (i in fromPosition downTo toPosition + 1) {
                currentSelector.queue.swap(i, i - 1, this)
            }
        }
        notifyItemMoved(fromPosition, toPosition)
        return true
    }

    /**
     * The view's tag must be the row's SkinBinding. The method closes that row's swipe and returns
     * the owner's index in the full queue, which can differ from its row position during a search.
     */
    fun removeAudio(view: View): Int {
        val holder = view.getTag() as SkinBinding
        //first close opened material item
        val native_view = holder.findView("SwipeRevealLayout") as SwipeRevealLayout?
        if (native_view != null) {
            native_view.close(true)
        }
        return currentSelector.queue.indexOfItem(holder.owner as AudioTrack2)
    }

    fun hasQuery() : Boolean {
        return query.isNotEmpty()
    }

}
