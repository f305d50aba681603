package app.codec

import app.effects.NativeEffectsSettings
import app.zalmevio.ColorMath

/** The stored effects string ("native_effects_v1", NativeEffectsSettings.serialize) read back. */
object EffectsCodec {
    /** Missing or malformed fields take their defaults, so null or "" gives the default settings. */
    @JvmStatic
    fun parse(value: String?): NativeEffectsSettings = ColorMath.parseStreamParams(value ?: "")

    @JvmStatic
    fun decode(value: String?): NativeEffectsSettings = parse(value)
}
