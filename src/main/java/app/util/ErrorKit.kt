package app.util

import android.view.View
import android.view.ViewGroup

/** Hides or detaches a result/info block of a search page. */
object ErrorKit {
    @JvmStatic
    fun hide(view: View) {
        view.visibility = View.GONE
    }

    @JvmStatic
    fun remove(view: View) {
        (view.parent as? ViewGroup)?.removeView(view)
    }
}
