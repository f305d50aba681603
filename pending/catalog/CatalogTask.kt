package catalog

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.list.MultiTypeAdapter
import app.player.SlideWindow
import app.skin.CallDispatcher

/**
 * Delivers the friends list loaded by app.worker.BackgroundTask kind 19 on the main thread.
 * The dispatcher holds what FriendsFragment mode 0 set up: executor the fragment, listener the
 * adapter, calls the list and secondary the empty text. code 1 is a full load, 0 a failed one
 * (owners collected before the error are still shown), as the communities result does.
 */
class CatalogTask(private val callback: CallDispatcher, private val owners: List<*>, private val code: Int) : Runnable {
    override fun run() {
        val window = callback.executor as SlideWindow
        // A window that is already closing gets no UI update.
        if (window.isClosing) {
            return
        }
        window.showUi(false, false)
        val adapter = callback.listener as MultiTypeAdapter
        adapter.clickHandler = owners
        adapter.notifyDataSetChanged()
        val list = callback.calls as RecyclerView
        // The list was made transparent while loading.
        list.alpha = 1f
        list.visibility = if (owners.isEmpty()) View.GONE else View.VISIBLE
        val empty = callback.secondary as TextView
        if (owners.isEmpty()) {
            empty.visibility = View.VISIBLE
            empty.text = if (code == 0) "\u041d\u0435 \u0443\u0434\u0430\u043b\u043e\u0441\u044c \u0437\u0430\u0433\u0440\u0443\u0437\u0438\u0442\u044c \u0434\u0440\u0443\u0437\u0435\u0439" else "\u0423 \u0432\u0430\u0441 \u043d\u0435\u0442 \u0434\u0440\u0443\u0437\u0435\u0439"
        } else {
            empty.visibility = View.GONE
        }
    }
}
