/*
 * Reacts to RecyclerView scroll events in one of five ways, picked by kind. One kind notifies the
 * add-to-playlist sheet, three start paging loads when the last visible row comes within a margin
 * of the list's end, and the fast-scroller kind recomputes which scrollbars are needed and where
 * their thumbs sit. The paging checks run on every scroll event, so their guard flags are what
 * stop repeated loads.
 */
package app.ui

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.layout2.v_2

class ScrollHandler(private val kind: Int, private val target: Any) : RecyclerView.OnScrollListener() {

    override fun onScrolled(view: RecyclerView, dx: Int, dy: Int) {
        when (kind) {
            0 -> (target as AddToPlaylistSheet).runWhenReady()
            1 -> {
                val h = target as PlaylistHolder
                if (!h.ready) {
                    val linearLayoutManager = view.layoutManager as LinearLayoutManager
                    val lastVisible = linearLayoutManager.findLastVisibleItemPosition()
                    // With 50 queue items, loading starts once position 44 is visible, and load is
                    // called on every scroll event until ready becomes true.
                    if (lastVisible >= (h.loadPlaylist.queue.items.size - 6)) h.load()
                }
            }
            2 -> {
                val h = target as ArtistScreen
                if ((h.failed || h.hasMore) && h.useCached) {
                    val linearLayoutManager = view.layoutManager as LinearLayoutManager
                    val lastVisible = linearLayoutManager.findLastVisibleItemPosition()
                    // The margin here is 8 rows, and the loaded flag stops a second load while one
                    // is in progress.
                    if (lastVisible >= (view.adapter?.itemCount ?: 0) - 8 && !h.loaded) h.loadArtistTracks()
                }
            }
            3 -> {
                // Only downward scrolls (positive dy) can trigger search paging.
                if (dy > 0) {
                    val h2 = target as SearchScreen
                    if (!h2.searchFailed && h2.pendingSearch) {
                        val linearLayoutManager = h2.list.layoutManager as LinearLayoutManager
                        val lastVisible = linearLayoutManager.findLastVisibleItemPosition()
                        if (lastVisible >= (h2.list.adapter?.itemCount ?: 0) - 6) h2.loadMore()
                    }
                }
            }
            else -> {
                // Fast scroller: recompute which scrollbars are needed and where their thumbs sit
                val offsetX = view.computeHorizontalScrollOffset()
                val offsetY = view.computeVerticalScrollOffset()
                val scroller = target as v_2
                val verticalRange = scroller.s.computeVerticalScrollRange()
                val height = scroller.r
                val minRange = scroller.a
                // t is true only when the content is taller than the view and the height r is at
                // least a.
                scroller.t = verticalRange - height > 0 && height >= minRange
                val horizontalRange = scroller.s.computeHorizontalScrollRange()
                val width = scroller.q
                val needHorizontal = horizontalRange - width > 0 && width >= minRange
                scroller.u = needHorizontal
                val needVertical = scroller.t
                if (!needVertical && !needHorizontal) {
                    // When neither bar is needed, j(0) runs only if v is not already 0.
                    if (scroller.v != 0) scroller.j(0)
                } else {
                    if (needVertical) {
                        val f = height.toFloat()
                        // With a height of 1000, a range of 4000 and an offset of 0, l = (500 + 0)
                        // * 1000 / 4000 = 125 and k = min(1000, 1000000 / 4000) = 250, using
                        // integer division.
                        scroller.l = ((f / 2.0F + offsetY) * f / verticalRange).toInt()
                        scroller.k = Math.min(height, height * height / verticalRange)
                    }
                    if (scroller.u) {
                        val f = width.toFloat()
                        scroller.o = ((f / 2.0F + offsetX) * f / horizontalRange).toInt()
                        scroller.n = Math.min(width, width * width / horizontalRange)
                    }
                    val state = scroller.v
                    // j(1) runs only when v is 0 or 1; other states are left unchanged.
                    if (state == 0 || state == 1) scroller.j(1)
                }
            }
        }
    }
}
