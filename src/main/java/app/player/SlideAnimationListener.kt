/*
 * Handles spring animation events for a SlideWindow: mode 0 serves the slide-in started by
 * animateIn, and any other mode serves the slide-out started by animateOut, which tears the page
 * down.
 */
package app.player

import app.animation.StateListener
import sylario.lkmp.Main

class SlideAnimationListener(
    val slide: SlideWindow,
    val mode: Int
) : StateListener {

    override fun onEvent(finished: Boolean, value: Float) {
        when (mode) {
            0 -> {
                if (!finished) {
                    val s = slide
                    s.parentSlide.setTranslationX(-s.slideWidth)
                    // animationReady is cleared on the first running event, so the deferred step
                    // is posted at most once per page.
                    if (s.animationReady) {
                        s.animationReady = false
                        s.handler.post(DeferredRunnable(s, 1))
                    }
                }
            }
            else -> {
                val s = slide
                s.parentSlide.setStartMove(false)
                s.parentSlide.invalidate()
                if (s.parentSlide.multiSlideWindow != null) {
                    s.parentSlide.multiSlideWindow?.onSlideHidden()
                }
                // The page leaves the pending set and is paused and detached before closeEnd
                // completes, so closeEnd subscribers such as the one attachToHost registers are
                // notified last.
                val ctx = s.ctx as Main
                val slideContainer = s.slideContainer
                val navigateTo = ctx.navigationHandler
                (navigateTo.pendingFragments as LinkedHashSet<SlideWindow>).remove(s)
                s.pause()
                val viewContainer = s.view
                slideContainer.removeView(viewContainer!!)
                s.onSlideRemoved()
                s.eventBus.completeKey("closeEnd")
            }
        }
    }
}
