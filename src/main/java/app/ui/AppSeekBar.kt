package app.ui

import widget.Listener

/**
 * An MSlider listener from one lambda: told every progress change with the progress and whether
 * the user is dragging at the moment.
 */
class AppSeekBar(private val onChange: (Int, Boolean) -> Unit) : Listener {
    private var tracking = false

    override fun onProgressChanged(progress: Int) {
        onChange(progress, tracking)
    }

    override fun onTrackingChanged(progress: Int, tracking: Boolean) {
        this.tracking = tracking
    }
}
