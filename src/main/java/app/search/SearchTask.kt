package app.search

import android.content.Context
import android.view.inputmethod.InputMethodManager

/** Отложенное действие строки поиска: 0 — применить запрос, иначе — показать клавиатуру. */
class SearchTask(val owner: SearchBar, val mode: Int) : Runnable {
    override fun run() {
        when (mode) {
            // Mode 0 only applies the current query; it never touches the keyboard.
            0 -> owner.onQueryChanged()
            else -> {
                // Показываем клавиатуру, если поиск активен и поле в фокусе.
                if (owner.active && owner.input.hasFocus()) {
                    val imm = owner.main.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                    imm.showSoftInput(owner.input, 0)
                }
            }
        }
    }
}
