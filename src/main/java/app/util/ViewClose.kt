@file:JvmName("ViewClose")

package app.util

import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager

/** Before a page slides out: drops its focus and closes the keyboard it may have opened. */
fun View.prepareClose() {
    clearFocus()
    (context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager?)
        ?.hideSoftInputFromWindow(windowToken, 0)
}
