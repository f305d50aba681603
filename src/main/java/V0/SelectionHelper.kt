package V0

import B1.ListController
import app.player.SelectionHandler
import java.util.LinkedHashSet

/** Applies a selected set to a ListController (PlayerTaskCallback's selection kinds). */
object SelectionHelper {
    @JvmStatic
    fun applySelection(controller: ListController, selected: LinkedHashSet<Any?>, handler: SelectionHandler, onApplied: () -> Unit) {
        controller.applySelection(selected, handler, onApplied)
    }
}
