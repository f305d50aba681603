package app.observable

import android.os.Handler

// LiveData under the other names callers use.

/** A LiveData whose callers also write it through set(). */
open class ObservableValue(value: Any?) : LiveData<Any?>(value) {
    fun set(value: Any?) = setValue(value)

    companion object {
        @JvmField
        val mainHandler: Handler = LiveData.MAIN_HANDLER
    }
}

/** A typed LiveData holding a state object. */
open class StateHolder<T>(value: T) : LiveData<T>(value)

/** LiveData under its shrunk name (AudioState's fields). */
open class k_2(value: Any?) : LiveData<Any?>(value)

/** Posts a redelivery (kind 1) or a plain delivery of a LiveData's value on the main thread. */
class NotifyTask(private val owner: LiveData<*>, private val kind: Int) : Runnable {
    override fun run() = DeferredTask(owner, kind).run()
}

typealias ItemList = ObservableList
typealias UpdateEvent = ListDataChange
