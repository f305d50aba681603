package app.settings

import app.codec.EffectsCodec
import app.effects.NativeEffectsSettings

/** The stored effects string ("native_effects_v1") read back; null or "" gives the defaults. */
fun decodeEffectSettings(value: String?): NativeEffectsSettings = EffectsCodec.parse(value)
