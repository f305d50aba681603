/*
 * A Runnable that either shows the soft keyboard for a SearchField (action 0) or reruns its search
 * (any other action).
 */
package app.catalog2

import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager

/** 0 - показать клавиатуру для поля, иначе - запустить поиск. */
class SearchFieldTask(val field: SearchField, val action: Int): Runnable
{
    override fun run()
    {
        when (action)
        {
            0 ->
            {
                // The task runs after a post, so the field may have been hidden or disabled in the
                // meantime.
                if (field.enabled && field.container.visibility == View.VISIBLE)
                {
                    val imm = field.main.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                    imm.showSoftInput(field.input, 0)
                }
            }
            else ->
            {
                field.search()
            }
        }
    }
}
