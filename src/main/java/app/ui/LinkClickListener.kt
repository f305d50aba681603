package app.ui

import android.content.Intent
import android.net.Uri
import android.view.View
import app.db.jsonString
import app.player.BasePopup
import org.json.JSONObject
import sylario.lkmp.Main

/**
 * Листенер клика по ссылке «url» из [item]. [mode] — вариант поведения:
 * 0 — только открыть ссылку, иначе — открыть и закрыть всплывающее окно.
 */
class LinkClickListener(
    val owner: DialogBoxHolder,
    val item: JSONObject,
    val mode: Int
) : View.OnClickListener {
    override fun onClick(v: View) {
        when (mode) {
            0 -> (owner.context as Main).startActivity(
                Intent(Intent.ACTION_VIEW, Uri.parse(jsonString(item, "url", "")))
            )
            else -> {
                val popup: BasePopup = owner
                (popup.context as Main).startActivity(
                    Intent(Intent.ACTION_VIEW, Uri.parse(jsonString(item, "url", "")))
                )
                popup.dismissPopup()
            }
        }
    }

}
