package ui

import android.view.View
import android.widget.TextView
import app.skin.SkinBinding

/**
 * Shows the "bioMore" button of the artist header once the bio text is laid out and cut off
 * (BackgroundTask kind 2 does the same check right away when the text is already laid out).
 */
class BioLayoutListener(private val bioView: TextView, private val binder: SkinBinding) : View.OnLayoutChangeListener {
    override fun onLayoutChange(v: View, left: Int, top: Int, right: Int, bottom: Int, oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int) {
        val layout = bioView.layout ?: return
        if ((0 until layout.lineCount).any { layout.getEllipsisCount(it) > 0 }) {
            binder.find("bioMore").visibility = View.VISIBLE
        }
    }
}
