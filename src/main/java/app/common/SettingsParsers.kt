package app.common

import app.codec.EffectsCodec
import app.effects.NativeEffectsSettings

/** Stored settings strings read back into their objects. */
object SettingsParsers {
    /** The effects chain stored under "native_effects_v1". */
    @JvmStatic
    fun parseNativeEffects(value: String?): NativeEffectsSettings = EffectsCodec.parse(value)
}
