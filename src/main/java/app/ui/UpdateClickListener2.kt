/*
 * Handles the update prompt's buttons: kind 0 only dismisses it. Any other kind dismisses it and
 * then opens the update page over the big cover, or, when there is no cover, starts the update
 * activity with auto set and the guest session id.
 */
package app.ui

import android.content.Intent
import android.view.View
import sylario.lkmp.Main
import sylario.lkmp.activity.UpdateActivity

/** The update page under the name the prompt opens it by. */
typealias UpdateWindow = UpdatePage

class UpdateClickListener2(val owner: UpdatePopup, val kind: Int) : View.OnClickListener {
    override fun onClick(view: View) {
        when (kind) {
            0 -> owner.dismissPopup()
            else -> {
                owner.dismissPopup()
                val main = owner.context as Main
                val targetView = main.getBigAlbumCover()
                if (targetView != null) {
                    UpdateWindow(targetView, true).show()
                } else {
                    val intent = Intent(main, UpdateActivity::class.java)
                    intent.putExtra("auto", true)
                    intent.putExtra("session", main.guest().id)
                    main.startActivity(intent)
                }
            }
        }
    }
}
