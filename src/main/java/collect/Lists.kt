package collect

/** Guava's immutable list under the names PresetPanel's period tracker uses. */
typealias ImmutableList<E> = com.google.common.collect.ImmutableList<E>
typealias ListBuilder = com.google.common.collect.ImmutableList<*>

object Constants {
    /** The empty immutable list (ImmutableList.of()). */
    @JvmField
    val EMPTY: com.google.common.collect.ImmutableList<Any?> = com.google.common.collect.ImmutableList.of()
}
