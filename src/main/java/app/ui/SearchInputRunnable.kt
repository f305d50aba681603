/*
 * GenreSearchPage keeps a mode 0 instance as searchRunnable, which reruns search(). Any other mode
 * shows the keyboard for the page's input, only while the page is not closing and the field is
 * shown.
 */
package app.ui

import android.content.Context
import android.view.inputmethod.InputMethodManager

class SearchInputRunnable(
    private val page: GenreSearchPage,
    private val mode: Int
) : Runnable {

    override fun run() {
        when (mode) {
            0 -> page.search()
            else -> if (!page.isClosing) {
                if (page.input.isShown()) {
                    val imm = page.activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                    imm.showSoftInput(page.input, 0)
                }
            }
        }
    }
}
