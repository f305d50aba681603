/*
 * Runnable that asks a PlaylistHolder to load more items. Mode 0 is for a vertical list, when the
 * holder is not ready and the last visible row is near the end of the queue. Any other mode loads
 * when the list cannot scroll further right.
 */
package app.ui

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager

class ScrollLoadRunnable(
    view: View,
    private val target: PlaylistHolder,
    private val mode: Int
) : Runnable {

    override fun run() {
        when (mode) {
            0 -> {
                val holder = target
                if (!holder.ready) {
                    // With 40 queued items the threshold is 34, so load() runs once the last
                    // visible position reaches 34.
                    val lm = holder.list.getLayoutManager() as LinearLayoutManager
                    // Load more once the list is within six items of its end
                    if (lm.findLastVisibleItemPosition() >= holder.playlist.queue.items.size - 6) {
                        holder.load()
                    }
                }
            }
            else -> {
                val holder = target
                // Direction 1 checks rightward scrolling; it is false at the right edge or when
                // the content fits, so a short row also loads.
                val canScrollRight = holder.list.canScrollHorizontally(1)
                if (!canScrollRight) {
                    holder.load()
                }
            }
        }
    }
}
