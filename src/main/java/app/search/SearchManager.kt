package app.search

import androidx.recyclerview.widget.RecyclerView
import app.album.AudioTrack2
import app.layout2.DragHelper
import app.layout2.TouchCallbackBase
import app.layout2.ViewHolder
import app.list.AudioAdapter
import app.player.DeferredTask
import app.util.ExecutorHolder
import sylario.lkmp.Main

/** Reordering of a searchable track list (the offline tracks screen). */
object SearchManager {
    /**
     * Rows of list can be dragged up or down to reorder adapter's tracks, but only while
     * isQueryEmpty says the search field is empty: a filtered list has no order to change. When a
     * drag that moved rows ends, the new order of the cached tracks is saved in the offline
     * database (app.player.DeferredTask kind 5; a failure tells the user).
     */
    @JvmStatic
    fun attach(isQueryEmpty: () -> Any?, list: RecyclerView, adapter: AudioAdapter, main: Main) {
        DragHelper(object : TouchCallbackBase() {
            var moved = false

            override fun getMovementFlags(recyclerView: RecyclerView, holder: ViewHolder): Int =
                if (isQueryEmpty() == true) 196611 else 0

            override fun onMove(recyclerView: RecyclerView, source: ViewHolder, target: ViewHolder): Boolean {
                moved = adapter.onItemMove(source.getPosition(), target.getPosition()) || moved
                return true
            }

            override fun clearView(recyclerView: RecyclerView, holder: ViewHolder) {
                super.clearView(recyclerView, holder)
                if (!moved) return
                moved = false
                val playlist = adapter.currentSelector
                val order = ArrayList(playlist.queue.items.map { it as AudioTrack2 }.filter { !it.isLocalFile() }.map { it.audioId })
                ExecutorHolder.executor.submit(DeferredTask(main.cacheDatabase, playlist.id, order, main, 5))
            }

            override fun onSwiped(holder: ViewHolder, direction: Int) {
            }
        }).attach(list)
    }
}
