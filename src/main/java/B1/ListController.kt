package B1

import app.player.SelectionHandler
import java.util.LinkedHashSet

/**
 * A list whose rows can be selected. PlayerTaskCallback's selection kinds (every kind but 0 of
 * onChanged) hand it the selected set through SelectionHelper.applySelection when the observed list
 * changes; nothing in the tree constructs those kinds yet.
 */
interface ListController {
    /** Shows selected as the list's selection, tells handler, then runs onApplied. */
    fun applySelection(selected: LinkedHashSet<Any?>, handler: SelectionHandler, onApplied: () -> Unit)
}
