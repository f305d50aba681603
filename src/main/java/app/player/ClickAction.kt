package app.player

import app.skin.SkinBinding
import android.view.View
import sylario.lkmp.skinner.c.swipe.SwipeRevealLayout

/**
 * Click listener whose behaviour is fixed by mode at construction; modes 1 and 2 do nothing on
 * click.
 */
class ClickAction(kind: Int) : View.OnClickListener {
    @JvmField val mode: Int

    init {
        mode = kind
    }

    private fun ignoreClick(view: View) {}

    override fun onClick(view: View) {
        when (mode) {
            0 -> throw Error("Need relis")
            1, 2 -> {}
            3 -> {
                // Mode 3 needs the clicked view's tag to be a SkinBinding, and closes its swipe
                // row only when the lookup finds one.
                val layout = (view.tag as SkinBinding).findView("SwipeRevealLayout") as SwipeRevealLayout?
                layout?.close(true)
            }
            else -> TODO("NEEED")
        }
    }
}
