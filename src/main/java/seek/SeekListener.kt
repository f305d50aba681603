package seek

import widget.Listener

/**
 * A slider listener that only cares about drags: p(value, fromUser) gets the value when a drag
 * starts (fromUser true) and ends (false), as MSlider's onTrackingChanged reports them.
 */
interface SeekListener : Listener {
    fun p(value: Int, fromUser: Boolean)

    override fun onTrackingChanged(progress: Int, tracking: Boolean) = p(progress, tracking)

    override fun onProgressChanged(progress: Int) {}
}
