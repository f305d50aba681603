package tasks

import android.widget.Toast
import app.ui.PlaylistEditPage

/**
 * The result of saving an offline playlist (DispatchTask kind 20), run on the page's view: the
 * busy overlay goes away; a saved draft becomes the playlist's queue, a failure is reported as
 * the online save reports it (TaskRunner kind 14).
 */
class SaveResultTask(@JvmField val page: PlaylistEditPage, @JvmField val ok: Boolean, @JvmField val name: String) : Runnable {
    override fun run() {
        page.setBusy(false, false)
        if (ok) {
            page.refreshTracks()
        } else {
            Toast.makeText(page.ctx, "Ошибка сохранения", Toast.LENGTH_SHORT).show()
        }
    }
}
