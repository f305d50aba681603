/*
 * Runnable whose mode picks one of two actions on a SearchScreen. Mode 0 focuses the screen's edit
 * field and opens the soft keyboard unless the screen is closing. Any other mode runs the screen's
 * search.
 */
package app.ui

import android.content.Context
import android.view.inputmethod.InputMethodManager

class FocusInputRunnable(
    private val page: SearchScreen,
    private val mode: Int
) : Runnable {

    override fun run() {
        when (mode) {
            0 -> if (!page.isClosing) {
                val inputView = page.edit
                val focused = inputView.requestFocus()
                // The keyboard is requested only if the field actually took focus.
                if (!focused) return
                val imm = page.main.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                imm.showSoftInput(page.edit, 1)
            }
            else -> page.performSearch()
        }
    }
}
