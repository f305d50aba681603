package widgets

import android.view.View

/** Small view animations. */
object ViewEffects {
    /** Slides a view up from below its own height into place. */
    @JvmStatic
    fun slideIn(view: View?) {
        view ?: return
        view.animate().cancel()
        view.translationY = view.height.toFloat()
        view.animate().translationY(0f).setDuration(250L).start()
    }
}
