package app.views

import android.content.Context
import android.view.View
import android.widget.FrameLayout
import app.worker.MediaUtils

/** Puts a route's view into a slide window (a FrameLayout tagged "MultiSlideWindow"), as the screens do. */
fun wrapInSlideWindow(context: Context, view: View): FrameLayout = MediaUtils.wrapInSlideWindow(context, view)

object SlideWindows {
    @JvmStatic
    fun wrap(context: Context, view: View): FrameLayout = wrapInSlideWindow(context, view)
}
