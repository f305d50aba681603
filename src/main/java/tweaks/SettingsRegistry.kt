package tweaks

import java.util.concurrent.ConcurrentHashMap

/**
 * Live-tunable float settings of the views (BackDropView's shader values, AudioSlideView's cover
 * blur), keyed "group/key". Setting a new value runs the owner's change callback with it, so the
 * view can redraw.
 */
object SettingsRegistry {
    class FloatSetting(val group: String, val key: String, initial: Float, private val onChange: (Float) -> Any?) {
        var value: Float = initial
            set(newValue) {
                if (field != newValue) {
                    field = newValue
                    onChange(newValue)
                }
            }

        fun get(): Number = value
    }

    @JvmField
    val settings = ConcurrentHashMap<String, FloatSetting>()

    fun floatSetting(group: String, key: String, default: Float, onChange: () -> Unit): FloatSetting =
        register(group, key, default) { onChange() }

    @JvmStatic
    fun register(group: String, key: String, default: Float, onChange: (Float) -> Any?): FloatSetting {
        val setting = FloatSetting(group, key, default, onChange)
        settings["$group/$key"] = setting
        return setting
    }
}
