package core

import app.common.LazyValue
import app.functions.LoadCallback

/** Kotlin's lazy (no locking) as the backend session builds its lazies. */
object Lazies {
    @JvmStatic
    fun create(initializer: LoadCallback): LazyValue = LazyValue(initializer)
}
