package inflater

import java.lang.reflect.Constructor

/**
 * The view constructors q_2.P found by reflection, cached by class name: (Context) for plain
 * widgets, (Context, Map) for the "skinner." views that read their raw attributes.
 */
object ViewRegistry {
    @JvmField
    val constructors = HashMap<String, Constructor<*>>()

    @JvmField
    val skinConstructors = HashMap<String, Constructor<*>>()
}
