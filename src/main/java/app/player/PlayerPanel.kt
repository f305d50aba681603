/*
 * Builds the landscape player's queue panel: a vertical list of the current playlist's queue, plus
 * a header with the title and track count. The constructor sets up the adapter, the row and locate
 * listeners, and three observers on the app's playback state (playlist, track, shuffle), then
 * draws the header once. The panel also serves as a ListSource: setItems stores the list, getKey
 * returns that same list, and getDispatcher returns queueState. refreshHeader and scrollToCurrent
 * both find the current track the same way, by looking up its position in the playlist queue.
 */
package app.player

import app.skin.ClickDispatcher as BindingAction
import app.skin.SkinBinding
import app.audio.AudioController
import app.function.LoadCallback as HlsDataSource
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.list.QueueAdapter
import app.observable.Dispatcher
import app.observable.ListSource
import app.album.AudioCollection
import app.album.AudioTrack2
import sylario.lkmp.Main

class PlayerPanel(
    @JvmField val app: Main,
    @JvmField val panel: SkinBinding,
    @JvmField val recycler: RecyclerView,
    dataSource: HlsDataSource
) : ListSource {

    /**
     * Untyped list last handed in through setItems and returned as the key; null until the first
     * setItems call.
     */
    @JvmField var queue: ArrayList<*>? = null
    @JvmField var currentPlaylist: AudioCollection? = null
    @JvmField var currentAudio: AudioTrack2? = null
    /**
     * Single dispatcher created already dispatching and returned by every getDispatcher call.
     */
    @JvmField val queueState: Dispatcher = Dispatcher().apply { isDispatching = true }
    /**
     * Read from app when the panel is built, so the observers registered below watch this
     * instance.
     */
    @JvmField val playbackState = app.playbackState
    // The names the row listeners use: the player state and the track-menu controller.
    @JvmField val repository = playbackState
    /**
     * Adapter gets the empty-state view and the row layout file by name; the panel later sets its
     * row listeners, current index and refreshes.
     */
    @JvmField val queueAdapter: QueueAdapter =
        QueueAdapter(app, recycler, panel.findView("landscapeQueueEmpty"), "player_queue_row.xml")
    @JvmField val audioController: AudioController = AudioController(app, app.player(), dataSource)

    init {
        val content = panel.findView("landscapePlayerContent")
        // Built from content's padding as it was before any insets listener was attached, so that
        // padding is the baseline the listener receives.
        val insetsListener = InsetsPaddingListener(
            content.paddingLeft,
            content.paddingTop,
            content.paddingRight,
            content.paddingBottom
        )
        ViewCompat.setOnApplyWindowInsetsListener(content, insetsListener)
        // Asks for a new insets pass so the listener runs now instead of waiting for the next
        // insets change.
        ViewCompat.requestApplyInsets(content)
        // Orientation 1 is vertical and reverseLayout is false, so row 0 is drawn at the top.
        recycler.setLayoutManager(LinearLayoutManager(recycler.context, 1, false))
        recycler.setAdapter(queueAdapter)
        // With no item animator, notifyDataSetChanged and notifyItemChanged redraw rows without
        // change animations.
        recycler.setItemAnimator(null)
        recycler.addOnItemTouchListener(QueueTouchListener())
        // Both row listeners point back at this panel; kind 0 handles a row click and kind 1 the
        // row's action.
        queueAdapter.rowClick = QueueRowAction(this, 0)
        queueAdapter.rowAction = QueueRowAction(this, 1)
        panel.bindFirstView("landscapeQueueLocate", BindingAction(2, this), null)
        // Each observer is tied to this panel and told apart by kind: 0 for playlist, 1 for track,
        // 2 for shuffle.
        playbackState.currentPlaylist.observe(this, PanelObserver(this, 0))
        playbackState.currentTrack.observe(this, PanelObserver(this, 1))
        playbackState.isShuffled.observe(this, PanelObserver(this, 2))
        // Draws the header and current-row marker once at construction, from whatever
        // currentPlaylist holds at that moment.
        refreshHeader()
    }

    /**
     * Scrolls so the current track's row sits at the very top (offset 0); for example, index 5
     * brings row 5 to the top edge. Nothing happens when there is no playlist or the index is
     * negative.
     */
    fun scrollToCurrent() {
        val playlist = currentPlaylist
        val index = if (playlist != null) {
            playlist.queue.indexOfItem(playbackState.currentTrack.value as AudioTrack2?)
        } else {
            -1
        }
        if (index >= 0) {
            (recycler.layoutManager as LinearLayoutManager).scrollToPositionWithOffset(index, 0)
        }
    }

    override fun setItems(items: ArrayList<*>) {
        queue = items
    }

    override fun getDispatcher(): Dispatcher {
        return queueState
    }

    fun refreshHeader() {
        // Falls back to the default title when there is no playlist, its title is null, or the
        // title is only whitespace.
        val title = currentPlaylist?.title?.takeUnless { it.isBlank() } ?: "Плейлист"
        panel.setTextByName("landscapeQueueTitle", title)
        // Counts playlist.tracks rather than the queue, and shows 0 when there is no playlist.
        val count = currentPlaylist?.tracks?.size ?: 0
        panel.setTextByName("landscapeQueueCount", "Треков: " + count)
        val playlist = currentPlaylist
        val index = if (playlist != null) {
            playlist.queue.indexOfItem(playbackState.currentTrack.value as AudioTrack2?)
        } else {
            -1
        }
        // Index is -1 without a playlist, which gives the adapter no current row to mark.
        queueAdapter.currentIndex = index
        queueAdapter.refreshState()
        // Rebinds every row so the moved current-row marker shows everywhere.
        queueAdapter.notifyDataSetChanged()
        // Visibility 8 is GONE and 0 is VISIBLE; this branch only hides the list and shows the
        // empty view, and nothing here reverses it when a playlist arrives.
        if (currentPlaylist == null) {
            recycler.visibility = 8
            panel.findView("landscapeQueueEmpty").visibility = 0
        }
    }

    override fun getKey(): Any? {
        return queue
    }
}
