package tuning

/**
 * Registry of values that can be tuned while the app runs (group/name with a default). Nothing
 * changes them in a release build, so each value keeps its default; the listener is kept for a
 * change.
 */
class TuningValue<T>(val group: String, val name: String, @Volatile private var value: T, private val listener: ((Any?) -> Any?)?) {
    fun get(): T = value

    fun set(newValue: T) {
        value = newValue
        listener?.invoke(newValue)
    }
}

object Tuning {
    private val values = LinkedHashMap<String, TuningValue<*>>()

    @JvmStatic
    @Suppress("UNCHECKED_CAST")
    fun <T> register(group: String, name: String, default: T, listener: ((Any?) -> Any?)?): TuningValue<T> =
        synchronized(values) {
            values.getOrPut("$group/$name") { TuningValue(group, name, default, listener) } as TuningValue<T>
        }
}
