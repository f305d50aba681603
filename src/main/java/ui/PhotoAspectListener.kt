package ui

import android.view.View

/**
 * Keeps the artist photo container at a 4:3 aspect ratio once it is laid out (BackgroundTask
 * kind 2 applies it right away when the container is already laid out). A zero width changes
 * nothing.
 */
class PhotoAspectListener : View.OnLayoutChangeListener {
    override fun onLayoutChange(v: View, left: Int, top: Int, right: Int, bottom: Int, oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int) {
        val height = v.width * 3 / 4
        if (height > 0 && v.layoutParams.height != height) {
            val layoutParams = v.layoutParams
            layoutParams.height = height
            v.layoutParams = layoutParams
        }
    }
}
