package B1

import sylario.lkmp.skinner.AudioSlideView

/**
 * Hands the big player's cover slider its new slide keys; loop is true when the queue wraps
 * (not a downloaded collection). Run once the slider is laid out.
 */
class SlideUpdateTask(
    @JvmField val slides: ArrayList<*>,
    @JvmField val view: AudioSlideView,
    @JvmField val loop: Boolean
) : Runnable {
    override fun run() {
        AudioSlideView.setData(slides, view, loop)
    }
}
