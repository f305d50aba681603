/*
 * Handles the two buttons of the playlist edit page. Action 0 reads the typed name and, if it is
 * not blank, shows the loading overlay and starts a save on a new thread. For an offline playlist
 * only the trimmed name is used: it is written into the draft's title and handed to a
 * DispatchTask. Otherwise the name and the description go to a BackgroundTask. Any other action
 * slides the page out.
 */
package app.ui

import android.view.View
import android.widget.TextView
import android.widget.Toast
import app.worker.BackgroundTask
import app.worker.DispatchTask

class PlaylistEditClick(val page: PlaylistEditPage, val actionType: Int) : View.OnClickListener {

    override fun onClick(v: View) {
        when (actionType) {
            0 -> { // finishCreate
                // offline is set only by bindContentView, when the draft's albumType is "offline",
                // so this branch depends on the page having been bound first.
                if (page.offline) {
                    val name = (page.views.findView("playlistName") as TextView).text.toString().trim()
                    // A blank or whitespace-only name stops here with a toast, and the overlay is
                    // never shown.
                    if (name.isEmpty()) {
                        page.activity.showToast("Введите название плейлиста")
                        return
                    }
                    page.showUi(true, true)
                    page.draft.title = name
                    Thread(DispatchTask(page, name, 20)).start()
                } else {
                    val name = (page.views.findView("playlistName") as TextView).text.toString().trim()
                    // The description is passed untrimmed, unlike the name.
                    val description = (page.views.findView("playlistDescription") as TextView).text.toString()
                    if (name.isEmpty()) {
                        Toast.makeText(page.ctx, "Введите название плейлиста", Toast.LENGTH_SHORT).show()
                        return
                    }
                    page.showUi(true, true)
                    Thread(BackgroundTask(page, name, description, 4)).start()
                }
            }
            else -> { // cancel
                // Nothing from the draft reaches the original playlist on this path, because only
                // refreshTracks writes it.
                page.animateOut()
            }
        }
    }
}
