package insets

import android.view.View
import androidx.core.view.ViewCompat

/** Asks the system to dispatch window insets to a view again. */
object InsetsRequests {
    @JvmStatic
    fun request(view: View) = ViewCompat.requestApplyInsets(view)
}
