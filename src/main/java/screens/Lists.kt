package screens

import app.observable.ObservableList

/** ObservableList's static clear/addAll under the names the artist page uses (BackgroundTask kind 2). */
object Lists {
    @JvmStatic
    fun reset(list: ObservableList) = ObservableList.clear(list)

    @JvmStatic
    fun fill(list: ObservableList, items: List<*>) = ObservableList.addAll(list, items)
}
