/*
 * Shows the tracks of currentQueue as rows inflated from the skin layout named by queueKey, and
 * reorders them by drag through onItemMove. A default queue holding one placeholder track is shown
 * until setQueue installs another collection. The playing-row highlight appears only while the
 * default queue is shown, which isMainQueue tracks. currentPosition and isAudioPaused drive each
 * row's highlight and play state, and setCurrentPosition rebinds just the old and the new row. The
 * empty view and the list swap visibility as the shown queue empties or fills.
 */
package app.list

import android.content.Context
import android.graphics.drawable.Drawable
import android.graphics.drawable.StateListDrawable
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import app.album.AudioCollection
import app.album.AudioTrack2
import app.image.ImageLoader
import app.layout2.AdapterBase
import app.layout2.DragHelper
import app.layout2.ViewHolder
import app.welritia.util.LkmpUtils
import app.observable.ObservableList
import app.player.IndexSelectionListener
import app.settings.ClickHandler
import app.skin.ClickDispatcher
import app.skin.SkinBinding
import app.skin.SkinHost
import app.skin.SkinManager
import app.ui.DelegatingTouchListener
import java.util.ArrayList
import sylario.lkmp.Main
import sylario.lkmp.skinner.c.swipe.ViewBinderHelper

class QueueAdapter(
    context: Context,
    recyclerView: RecyclerView,
    emptyView: View?,
    queueKey: String
) : AdapterBase(),
    ItemMoveListener {
    val queueKey: String
    val recyclerView: RecyclerView
    val emptyView: View?
    @JvmField var currentPosition: Int
    @JvmField var currentQueue: AudioCollection
    @JvmField var defaultQueue: AudioCollection
    @JvmField var queueListener: OnItemClickListener? = null
    val clickListener: ClickDispatcher
    var selectionTracker: DragHelper? = null
    @JvmField var touchHelper: IndexSelectionListener? = null
    var placeholderCover: Drawable
    val imageLoader: ImageLoader
    @JvmField var isAudioPaused: Boolean
    /**
     * True only while currentQueue is the default queue; rows show the highlight only then.
     */
    @JvmField var isMainQueue: Boolean
    /**
     * Every created row's binder is kept here; nothing here removes them.
     */
    val viewHolders: ArrayList<SkinBinding>
    val skin: SkinManager

    init {
        this.isAudioPaused = false
        this.defaultQueue = AudioCollection("MAIN", "Неизвестный")
        this.isMainQueue = false
        // -1 means no row is highlighted.
        this.currentPosition = -1
        val binderHelper = ViewBinderHelper()
        this.clickListener = ClickDispatcher(20, this)
        this.recyclerView = recyclerView
        this.emptyView = emptyView
        this.queueKey = queueKey
        this.currentQueue = defaultQueue
        val main = context as Main
        this.imageLoader = main.router!!
        binderHelper.openOnlyOne = true
        StateListDrawable()
        // Placeholder row shown in the default queue
        val defaultTrack = AudioTrack2("artist", " title", "hash", "url", true)
        // Puts the placeholder track into the default queue before the empty check below reads its
        // size.
        ObservableList.add2(defaultQueue.queue, -1, defaultTrack)
        // Runs before skin and placeholderCover are set; it reads only the queue and the two
        // views.
        updateEmptyState()
        this.skin = main.getSkin()
        this.placeholderCover = skin.getDrawable("extra_small_album_cover")
        this.viewHolders = arrayListOf()
    }

    override fun onItemMove(from: Int, to: Int): Boolean {
        // Moves by adjacent swaps, so the item travels while those between shift one place: from 1
        // to 4 swaps 1-2, 2-3, 3-4, and from 4 to 1 swaps 4-3, 3-2, 2-1.
        if (from < to) {
            var i = from
            while (i < to) {
                currentQueue.queue.swap(i, i + 1, null)
                i++
            }
        } else if (to + 1 <= from) {
            var i2 = from
            while (true) {
                currentQueue.queue.swap(i2, i2 - 1, null)
                if (i2 == to + 1) {
                    break
                }
                i2--
            }
        }
        // One reported move matches the swaps, since their net effect is the item at from landing
        // at to.
        notifyItemMoved(from, to)
        return true
    }

    override fun getItemCount() = currentQueue.queue.items.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val m = (holder as OfflineRowHolder).binder
        m.currentIndex = position
        // With the default queue shown and currentPosition 2, only row 2 gets state 1.
        m.setStateByName(if (isMainQueue && currentPosition == position) 1 else 0, "queueActive")
        m.bindFirstView(
            "queueTrackOptions",
            ClickHandler(holder, this, 12),
            null
        )
        val track = currentQueue.getAudio(position)!!
        m.setTextByName("labelTitle", track.title)
        m.setTextByName("labelArtist", track.artist)
        val pend = track.trackNumber
        // trackNumber above zero, or isSelected, shows a percentage, so 35 gives 35%; otherwise a
        // restricted track shows a fixed symbol and any other track shows its duration.
        if (pend > 0 || track.isSelected) {
            m.setTextByName("labelTime", "${pend}%")
        } else if (track.isRestricted) {
            m.setTextByName("labelTime", "\uD83D\uDD12")
        } else {
            m.setTextByName("labelTime", track.durationText)
        }
        // The shown index is 1-based: position 0 shows 1.
        m.setTextByName("labelIndex", (position + 1).toString())
        m.setEnabledByName("isThisAudioPlaying", (isMainQueue && currentPosition == position))
        m.setStateByName(if (isAudioPaused) 1 else 0, "currentAudioPlayState")
        // The shared dispatcher is bound with the row position as a string.
        m.bindFirstView("btnPlayPauseCurrent", clickListener, position.toString())
        m.findView("btnTouchMoveItem")?.setOnTouchListener(
            DelegatingTouchListener(this, holder, 2)
        )
        (m.findView("imageAudioSmall") as ImageView?)?.let {
            // The view leaves the loader's pending views before one of the three cover paths below
            // runs for this recycled row.
            imageLoader.pendingViews.remove(it)
            if (!track.isPlayable) {
                val m2 = track.album
                // When album is set, smThumb must be non-null, as the !! requires; with no album
                // or an empty thumb the placeholder becomes the background and nothing loads.
                if (m2 == null || m2.smThumb!!.length <= 0) {
                    m.setBackgroundByName("imageAudioSmall", placeholderCover)
                } else {
                    imageLoader.displayById(
                        placeholderCover,
                        it,
                        track.album?.smThumb!!,
                        track.idKey,
                        false
                    )
                }
            } else if (track.isLocalFile()) {
                // Local files load their url with an image size of 256 requested through
                // LkmpUtils.
                imageLoader.displayById(
                    placeholderCover,
                    it,
                    LkmpUtils.withImageSize(256, track.url),
                    track.idKey,
                    false
                )
            } else {
                // Other playable tracks load by their playback key.
                imageLoader.displayByKey(
                    placeholderCover,
                    track.getPlaybackKey(),
                    it,
                    null
                )
            }
        }
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, i: Int): ViewHolder {
        val binder = SkinBinding()
        val act = (viewGroup.context as SkinHost).getSkin()
        // The row layout is the skin file named by queueKey.
        val view = act.fileCache.N(queueKey, viewGroup, binder, false)
        viewHolders.add(binder)
        return OfflineRowHolder(binder, view)
    }

    fun updateEmptyState() {
        val listView = recyclerView
        emptyView?.let {
            // With an empty view set, an empty queue shows it and hides the list; without one the
            // list is always visible.
            if (currentQueue.queue.items.size == 0) {
                it.setVisibility(View.VISIBLE)
                listView.setVisibility(View.GONE)
            } else {
                it.setVisibility(View.GONE)
                listView.setVisibility(View.VISIBLE)
            }
        } ?: listView.setVisibility(View.VISIBLE)
    }

    fun updateCurrentPosition(i: Int) {
        val oldPosition = currentPosition
        currentPosition = i
        // Only in-range rows are notified, so -1 or a stale index is skipped: moving from 3 to 5
        // rebinds rows 3 and 5, and moving to -1 only clears the old row.
        if (oldPosition >= 0 && oldPosition < itemCount) {
            notifyItemChanged(oldPosition)
        }
        if (i >= 0 && i < itemCount) {
            notifyItemChanged(i)
        }
    }

    /** Moves the highlight (the name the observers use). */
    fun setCurrentPosition(i: Int) = updateCurrentPosition(i)

    // Other names callers use: the highlighted row, the playing flag and the two row listeners.
    var currentIndex: Int
        get() = currentPosition
        set(value) {
            // Setting currentIndex changes the field without notifying; setCurrentPosition also
            // rebinds the rows.
            currentPosition = value
        }

    var isPlaying: Boolean
        get() = !isAudioPaused
        set(value) {
            // isPlaying is stored inverted in isAudioPaused, and setting it does not rebind rows.
            isAudioPaused = !value
        }

    /** Play button of a row (ClickDispatcher kind 20). */
    var rowClick: OnItemClickListener?
        get() = queueListener
        set(value) {
            queueListener = value
        }

    /** Options button of a row (ClickHandler kind 12). */
    var rowAction: IndexSelectionListener?
        get() = touchHelper
        set(value) {
            touchHelper = value
        }

    /** Rows show the highlight only while the shown queue is the default one. */
    fun refreshState() {
        // Identity comparison: only the adapter's own default collection counts, not an equal one.
        isMainQueue = currentQueue === defaultQueue
    }

    fun setQueue(field: AudioCollection) {
        currentQueue = field
        updateEmptyState()
        notifyDataSetChanged()
        // notifyDataSetChanged only schedules the rebind, so this flag is already set when rows
        // bind on the next layout pass.
        this.isMainQueue = currentQueue === defaultQueue
    }
}
