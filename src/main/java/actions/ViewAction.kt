package actions

import android.view.View
import android.widget.TextView
import app.skin.SkinBinding

/**
 * Click handlers on views of an inflated skin layout, chosen by kind. Kind 6 (the artist page
 * header's "bioMore", BackgroundTask kind 2) shows the whole bio and hides the button.
 */
class ViewAction(private val target: Any?, private val binder: SkinBinding, private val kind: Int) : View.OnClickListener {
    override fun onClick(v: View) {
        when (kind) {
            6 -> {
                val bio = target as TextView
                bio.maxLines = Int.MAX_VALUE
                bio.ellipsize = null
                binder.find("bioMore").visibility = View.GONE
            }
            else -> throw IllegalStateException("ViewAction kind $kind")
        }
    }
}
