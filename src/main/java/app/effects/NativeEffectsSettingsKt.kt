@file:JvmName("NativeEffectsSettingsKt")
package app.effects

/** Kotlin callers change single fields by name (NativeEffectsSettings is a Java class without copy). */
fun NativeEffectsSettings.copy(
    enabled: Boolean = this.enabled,
    bass: Int = this.bass,
    bassDepth: Int = this.bassDepth,
    compressor: Int = this.compressor,
    stereoWidth: Int = this.stereoWidth,
    reverb: Int = this.reverb,
    threshold: Int = this.threshold,
    ratio: Int = this.ratio,
    attack: Int = this.attack,
    release: Int = this.release,
    makeup: Int = this.makeup,
    order: Int = this.order,
    reverbRoomSize: Int = this.reverbRoomSize,
    reverbDamping: Int = this.reverbDamping,
    reverbWidth: Int = this.reverbWidth,
    harmonicMix: Int = this.harmonicMix,
    harmonicFrequency: Int = this.harmonicFrequency,
    reverbDry: Int = this.reverbDry,
    reverbFreeze: Boolean = this.reverbFreeze,
    equalizer: EqualizerSettings = this.equalizer,
    limiterEnabled: Boolean = this.limiterEnabled,
    limiterCeiling: Int = this.limiterCeiling,
    limiterRelease: Int = this.limiterRelease
) = NativeEffectsSettings(enabled, bass, bassDepth, compressor, stereoWidth, reverb, threshold, ratio, attack, release, makeup, order, reverbRoomSize, reverbDamping, reverbWidth, harmonicMix, harmonicFrequency, reverbDry, reverbFreeze, equalizer, limiterEnabled, limiterCeiling, limiterRelease)
