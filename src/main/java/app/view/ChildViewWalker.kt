package app.view

import android.view.View
import android.view.ViewGroup
import androidx.core.view.descendants

class ChildViewWalker(private val view: View) {
    // The view itself, then every view below it
    fun walk(): Sequence<View> = sequence {
        yield(view)
        if (view is ViewGroup) {
            yieldAll(view.descendants)
        }
    }
}
