package app.search

import androidx.recyclerview.widget.RecyclerView
import app.layout2.DragHelper
import app.layout2.TouchCallbackBase
import app.layout2.ViewHolder
import app.list.AudioAdapter
import sylario.lkmp.Main

/** Reordering of a searchable track list (the offline tracks screen). */
object SearchManager {
    /**
     * Rows of list can be dragged up or down to reorder adapter's tracks, but only while
     * isQueryEmpty says the search field is empty: a filtered list has no order to change.
     */
    @JvmStatic
    fun attach(isQueryEmpty: () -> Any?, list: RecyclerView, adapter: AudioAdapter, main: Main) {
        DragHelper(object : TouchCallbackBase() {
            override fun getMovementFlags(recyclerView: RecyclerView, holder: ViewHolder): Int =
                if (isQueryEmpty() == true) 196611 else 0

            override fun onMove(recyclerView: RecyclerView, source: ViewHolder, target: ViewHolder): Boolean {
                adapter.onItemMove(source.getPosition(), target.getPosition())
                return true
            }

            override fun onSwiped(holder: ViewHolder, direction: Int) {
            }
        }).attach(list)
    }
}
