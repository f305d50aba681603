package app.menu

import app.player.Action
import app.player.BigPlayerController
import app.player.OverlayPanel
import settings.SleepTimerView

/**
 * Menu actions of the player's track menu, picked by kind. Kind 3: the sleep timer, shown in the
 * option window (which hid itself before running the action).
 */
class MenuActionHandler(
    @JvmField val window: OverlayPanel,
    @JvmField val owner: BigPlayerController,
    @JvmField val kind: Int
) : Action {
    override fun perform() {
        when (kind) {
            3 -> {
                window.showController(SleepTimerView(owner.activity))
                window.show(false)
            }
        }
    }
}
