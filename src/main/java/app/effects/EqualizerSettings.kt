package app.effects

/**
 * Equalizer part of [NativeEffectsSettings]. Gains and preamp are in half-dB steps (-24..24); [bands]
 * always has 19 slots spaced half an octave apart (31 Hz .. 16 kHz). [mode] is the number of bands
 * shown and used: 5, 10 (the even slots) or 19.
 */
class EqualizerSettings @JvmOverloads constructor(
    @JvmField val enabled: Boolean = false,
    @JvmField val bands: List<Int> = FLAT,
    @JvmField val preamp: Int = 0,
    @JvmField val mode: Int = 10
) {

    @JvmOverloads
    fun copy(enabled: Boolean = this.enabled, bands: List<Int> = this.bands, preamp: Int = this.preamp, mode: Int = this.mode) =
        EqualizerSettings(enabled, bands, preamp, mode)

    /** Gains and preamp clamped to ±24, exactly 19 slots, and a known band count. */
    fun sanitized() = EqualizerSettings(enabled, List(19) { (bands.getOrNull(it) ?: 0).coerceIn(-24, 24) }, preamp.coerceIn(-24, 24), if (mode == 5 || mode == 19) mode else 10)

    fun withFlatGains() = copy(bands = FLAT)

    fun withMode(mode: Int) = copy(mode = mode)

    /** Header word: bit 0 enabled, bits 1..6 preamp + 24, bits 7..8 band count (0 → 5, 2 → 19, 1 → 10). */
    fun packedValue(): Int = (if (enabled) 1 else 0) or ((preamp.coerceIn(-24, 24) + 24) shl 1) or ((when (mode) { 5 -> 0; 19 -> 2; else -> 1 }) shl 7)

    /** Band word [word] (0..3): five 6-bit fields of gain + 24 for slots word*5 .. word*5+4. */
    fun bandValue(word: Int): Int {
        var value = 0
        for (j in 0 until 5) {
            val slot = word * 5 + j
            if (slot < 19) value = value or (((bands.getOrNull(slot) ?: 0).coerceIn(-24, 24) + 24) shl (j * 6))
        }
        return value
    }

    fun header() = packedValue()
    fun band(word: Int) = bandValue(word)
    fun c() = packedValue()
    fun d(word: Int) = bandValue(word)

    override fun equals(other: Any?) = other is EqualizerSettings && enabled == other.enabled && bands == other.bands && preamp == other.preamp && mode == other.mode
    override fun hashCode() = ((enabled.hashCode() * 31 + bands.hashCode()) * 31 + preamp) * 31 + mode
    override fun toString() = "EqualizerSettings(enabled=$enabled, bands=$bands, preamp=$preamp, mode=$mode)"

    companion object {
        @JvmField val FLAT: List<Int> = List(19) { 0 }
        /** Slot labels, half an octave apart. */
        @JvmField val bandLabels: List<String> = listOf("31 Гц", "44 Гц", "62 Гц", "88 Гц", "125 Гц", "177 Гц", "250 Гц", "355 Гц", "500 Гц", "710 Гц", "1 кГц", "1.4 кГц", "2 кГц", "2.8 кГц", "4 кГц", "5.6 кГц", "8 кГц", "11 кГц", "16 кГц")
        /** Slots used by each band count. */
        @JvmField val BANDS_5: List<Int> = listOf(2, 6, 10, 14, 18)
        @JvmField val BANDS_10: List<Int> = List(10) { it * 2 }
        @JvmField val BANDS_19: List<Int> = List(19) { it }

        /** Each set bit of [mask] keeps the field of [base]: 1 enabled, 2 bands, 4 preamp, 8 mode. */
        @JvmStatic
        fun copy(base: EqualizerSettings, enabled: Boolean, bands: List<Int>?, preamp: Int, mode: Int, mask: Int) = EqualizerSettings(
            if (mask and 1 != 0) base.enabled else enabled,
            if (mask and 2 != 0 || bands == null) base.bands else bands,
            if (mask and 4 != 0) base.preamp else preamp,
            if (mask and 8 != 0) base.mode else mode)
    }
}
