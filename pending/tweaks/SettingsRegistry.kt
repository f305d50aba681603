package tweaks

import java.util.concurrent.ConcurrentHashMap

/**
 * Live-tunable float settings of the views (BackDropView's shader values), keyed "group/key".
 * Setting a new value runs the owner's change callback so it can redraw.
 */
object SettingsRegistry {
    class FloatSetting(val group: String, val key: String, initial: Float, private val onChange: () -> Unit) {
        var value: Float = initial
            set(newValue) {
                if (field != newValue) {
                    field = newValue
                    onChange()
                }
            }
    }

    val settings = ConcurrentHashMap<String, FloatSetting>()

    fun floatSetting(group: String, key: String, default: Float, onChange: () -> Unit): FloatSetting {
        val setting = FloatSetting(group, key, default, onChange)
        settings["$group/$key"] = setting
        return setting
    }
}
