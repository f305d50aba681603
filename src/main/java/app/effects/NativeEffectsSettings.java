/*
 * Holds one full set of audio effect parameters as an immutable value and converts it to and from
 * compact packed ints. Instances come from the seven-argument constructor, whose mask selects
 * defaults, or from copyWith, whose mask keeps fields of a base instance. Both paths end in the
 * 23-argument constructor, which also derives four extra fields. The pack methods fold groups of
 * fields into one int each, serialize joins them into one comma-separated line, and the with*
 * methods decode one packed int back into fields. normalized chains the two directions into a
 * round trip, and the named presets change fixed field groups through copyWith masks.
 */
package app.effects;

import kotlin.jvm.internal.Intrinsics;
import app.worker.NumberUtils;
import app.zalmevio.ColorMath;
import java.util.ArrayList;

public final class NativeEffectsSettings {
    public final boolean enabled;
    public final int bass;
    public final int bassDepth;
    public final int compressor;
    public final int stereoWidth;
    public final int reverb;
    /**
     * withDynamics always yields -36 to 0 here, since it negates min(bits, 36).
     */
    public final int threshold;
    public final int ratio;
    public final int attack;
    /**
     * Packed in tens: the division by 10 drops the last digit, so a bound result of 225 packs as
     * 22.
     */
    public final int release;
    public final int makeup;
    /**
     * An int code that unpackOrder, serialize and normalized read only through
     * ColorMath.canonicalizeCode.
     */
    public final int order;
    public final int reverbRoomSize;
    public final int reverbDamping;
    public final int reverbWidth;
    public final int harmonicMix;
    public final int harmonicFrequency;
    public final int reverbDry;
    public final boolean reverbFreeze;
    public final EqualizerSettings equalizer;
    public final boolean limiterEnabled;
    /**
     * withLimiter always yields -120 to 0, since it negates min(bits, 120).
     */
    public final int limiterCeiling;
    public final int limiterRelease;
    // Names the effects panel reads some values by: the bass amount, the reverb freeze switch, the
    // limiter release, and the bass cutoff in Hz that bassDepth stands for (55..180 Hz).
    public final int receiveRetry;
    public final boolean auxEnabled;
    public final int reverbTailAttenuation;
    public final int rearFilterCutoff;

    // Each set bit of i5 replaces the corresponding argument with its built-in default.
    public NativeEffectsSettings(boolean z, int i, int i2, int i3, int i4, EqualizerSettings equalizerSettings, int i5) {
        // A clear bit does not always pass the argument through: the limiter pair then becomes -10
        // / 120 instead of -2 / 80, and the fields from reverb to limiterEnabled are fixed here
        // (room 211, damping 764, width 100, harmonic frequency 90, dry 100, limiter on). Of the
        // bits tested, mask 2097150 leaves only bits 0, 21 and 22 clear, so z is used and the
        // limiter gets -10 / 120.
        this((i5 & 1) != 0 ? false : z, (i5 & 2) != 0 ? 0 : i, (i5 & 4) != 0 ? 50 : i2, (i5 & 8) != 0 ? 0 : i3, (i5 & 16) != 0 ? 100 : i4, 0, -18, 20, 20, 180, 6, 369413, 211, 764, 100, 0, 90, 100, false, (i5 & 524288) != 0 ? new EqualizerSettings() : equalizerSettings, true, (i5 & 2097152) != 0 ? -2 : -10, (i5 & 4194304) != 0 ? 80 : 120);
    }

    /** All defaults: disabled, depth 50, width 100, default equalizer, limiter -2 / 80. */
    public NativeEffectsSettings() {
        // 8388607 is 2^23 - 1, so every bit the constructor tests is set.
        this(false, 0, 0, 0, 0, null, 8388607);
    }

    // copy, create and create$default are the names callers use for copyWith.
    public static NativeEffectsSettings copy(NativeEffectsSettings base, boolean z, int i, int i2, int i3, int i4, int i5, int i6, int i7, int i8, int i9, int i10, int i11, int i12, int i13, int i14, int i15, int i16, int i17, boolean z2, EqualizerSettings equalizerSettings, boolean z3, int i18, int i19, int i20) {
        return copyWith(base, z, i, i2, i3, i4, i5, i6, i7, i8, i9, i10, i11, i12, i13, i14, i15, i16, i17, z2, equalizerSettings, z3, i18, i19, i20);
    }

    public static NativeEffectsSettings create(NativeEffectsSettings base, boolean z, int i, int i2, int i3, int i4, int i5, int i6, int i7, int i8, int i9, int i10, int i11, int i12, int i13, int i14, int i15, int i16, int i17, boolean z2, EqualizerSettings equalizerSettings, boolean z3, int i18, int i19, int i20) {
        return copyWith(base, z, i, i2, i3, i4, i5, i6, i7, i8, i9, i10, i11, i12, i13, i14, i15, i16, i17, z2, equalizerSettings, z3, i18, i19, i20);
    }

    public static NativeEffectsSettings create$default(NativeEffectsSettings base, boolean z, int i, int i2, int i3, int i4, int i5, int i6, int i7, int i8, int i9, int i10, int i11, int i12, int i13, int i14, int i15, int i16, int i17, boolean z2, EqualizerSettings equalizerSettings, boolean z3, int i18, int i19, int i20) {
        return copyWith(base, z, i, i2, i3, i4, i5, i6, i7, i8, i9, i10, i11, i12, i13, i14, i15, i16, i17, z2, equalizerSettings, z3, i18, i19, i20);
    }

    // Each set bit of i20 keeps the corresponding value of nativeEffectsSettings instead of the argument.
    public static NativeEffectsSettings copyWith(NativeEffectsSettings nativeEffectsSettings, boolean z, int i, int i2, int i3, int i4, int i5, int i6, int i7, int i8, int i9, int i10, int i11, int i12, int i13, int i14, int i15, int i16, int i17, boolean z2, EqualizerSettings equalizerSettings, boolean z3, int i18, int i19, int i20) {
        // Bit n stands for the n-th field in declaration order, from bit 0 (enabled) up to bit 22
        // (limiterRelease); arguments whose bit is set are ignored.
        boolean z4 = (i20 & 1) != 0 ? nativeEffectsSettings.enabled : z;
        int i21 = (i20 & 2) != 0 ? nativeEffectsSettings.bass : i;
        int i22 = (i20 & 4) != 0 ? nativeEffectsSettings.bassDepth : i2;
        int i23 = (i20 & 8) != 0 ? nativeEffectsSettings.compressor : i3;
        int i24 = (i20 & 16) != 0 ? nativeEffectsSettings.stereoWidth : i4;
        int i25 = (i20 & 32) != 0 ? nativeEffectsSettings.reverb : i5;
        int i26 = (i20 & 64) != 0 ? nativeEffectsSettings.threshold : i6;
        int i27 = (i20 & 128) != 0 ? nativeEffectsSettings.ratio : i7;
        int i28 = (i20 & 256) != 0 ? nativeEffectsSettings.attack : i8;
        int i29 = (i20 & 512) != 0 ? nativeEffectsSettings.release : i9;
        int i30 = (i20 & 1024) != 0 ? nativeEffectsSettings.makeup : i10;
        int i31 = (i20 & 2048) != 0 ? nativeEffectsSettings.order : i11;
        int i32 = (i20 & 4096) != 0 ? nativeEffectsSettings.reverbRoomSize : i12;
        int i33 = (i20 & 8192) != 0 ? nativeEffectsSettings.reverbDamping : i13;
        int i34 = (i20 & 16384) != 0 ? nativeEffectsSettings.reverbWidth : i14;
        int i35 = (32768 & i20) != 0 ? nativeEffectsSettings.harmonicMix : i15;
        int i36 = (65536 & i20) != 0 ? nativeEffectsSettings.harmonicFrequency : i16;
        int i37 = (131072 & i20) != 0 ? nativeEffectsSettings.reverbDry : i17;
        boolean z5 = (262144 & i20) != 0 ? nativeEffectsSettings.reverbFreeze : z2;
        EqualizerSettings equalizerSettings2 = (524288 & i20) != 0 ? nativeEffectsSettings.equalizer : equalizerSettings;
        boolean z6 = (1048576 & i20) != 0 ? nativeEffectsSettings.limiterEnabled : z3;
        // Ending in the 23-argument constructor means the four derived fields are recomputed for
        // every copy rather than taken from the base.
        return new NativeEffectsSettings(z4, i21, i22, i23, i24, i25, i26, i27, i28, i29, i30, i31, i32, i33, i34, i35, i36, i37, z5, equalizerSettings2, z6, (2097152 & i20) != 0 ? nativeEffectsSettings.limiterCeiling : i18, (i20 & 4194304) != 0 ? nativeEffectsSettings.limiterRelease : i19);
    }

    /**
     * Stores each argument as given with no range checks; bounds appear only in the pack and with*
     * methods.
     */
    public NativeEffectsSettings(boolean z, int i, int i2, int i3, int i4, int i5, int i6, int i7, int i8, int i9, int i10, int i11, int i12, int i13, int i14, int i15, int i16, int i17, boolean z2, EqualizerSettings equalizerSettings, boolean z3, int i18, int i19) {
        this.enabled = z;
        this.bass = i;
        this.bassDepth = i2;
        this.compressor = i3;
        this.stereoWidth = i4;
        this.reverb = i5;
        this.threshold = i6;
        this.ratio = i7;
        this.attack = i8;
        this.release = i9;
        this.makeup = i10;
        this.order = i11;
        this.reverbRoomSize = i12;
        this.reverbDamping = i13;
        this.reverbWidth = i14;
        this.harmonicMix = i15;
        this.harmonicFrequency = i16;
        this.reverbDry = i17;
        this.reverbFreeze = z2;
        this.equalizer = equalizerSettings;
        this.limiterEnabled = z3;
        this.limiterCeiling = i18;
        this.limiterRelease = i19;
        this.receiveRetry = i;
        this.auxEnabled = z2;
        this.reverbTailAttenuation = i19;
        // Integer arithmetic: bassDepth 50 gives 6250 / 100 = 62, plus 55 is 117; 0 gives 55 and
        // 100 gives 180.
        this.rearFilterCutoff = i2 * 125 / 100 + 55;
    }

    public final int packCompression() {
        // Enabled sits in bit 0, and bass, bassDepth, compressor and stereoWidth are shifted to
        // bits 1, 8, 15 and 22. The bounds 0..100 fit the 7 bits between shifts, and 0..150 fits 8
        // bits from bit 22. normalized reads this int back through ColorMath.unpackSettings.
        int m = V0.d_2.q(this.bassDepth, 0, 100) << 8;
        int m2 = V0.d_2.q(this.compressor, 0, 100) << 15;
        return (V0.d_2.q(this.stereoWidth, 0, 150) << 22) | (this.enabled ? 1 : 0) | (V0.d_2.q(this.bass, 0, 100) << 1) | m | m2;
    }

    public final int packDynamics() {
        // Negated threshold goes in bits 0-5 (36 fits 6 bits), ratio from bit 6, attack from bit
        // 13, release / 10 from bit 20 (100 fits 7 bits), makeup from bit 27 (18 fits 5 bits);
        // withDynamics reads the same positions and widths.
        int m = V0.d_2.q(this.ratio, 10, 80) << 6;
        int m2 = V0.d_2.q(this.attack, 1, 80) << 13;
        int m3 = (V0.d_2.q(this.release, 50, 1000) / 10) << 20;
        int m4 = -V0.d_2.q(this.threshold, -36, 0);
        int m5 = V0.d_2.q(this.makeup, 0, 18) << 27;
        return m | m4 | m2 | m3 | m5;
    }

    public final int packLimiter() {
        // Unary minus binds before the shift, so the ceiling's magnitude is stored: a bound result
        // of -12 becomes 12 << 1 = 24 in bits 1-7, above the enabled bit.
        int m = -V0.d_2.q(this.limiterCeiling, -120, 0) << 1;
        int m2 = (V0.d_2.q(this.limiterRelease, 10, 1000) / 10) << 8;
        return (this.limiterEnabled ? 1 : 0) | m | m2;
    }

    public final int packReverb() {
        // Damping takes bits 0-9 (1000 fits 10 bits) and width bits 10-16; Integer.MIN_VALUE sets
        // bit 31 on every result, a bit withReverb does not read.
        return V0.d_2.q(this.reverbDamping, 0, 1000) | Integer.MIN_VALUE | (V0.d_2.q(this.reverbWidth, 0, 100) << 10);
    }

    public final int packSaturation() {
        // Mix takes bits 0-6 and frequency (bounds 40..160, 8 bits) bits 7-14, the same fields
        // withSaturation reads.
        return V0.d_2.q(this.harmonicMix, 0, 100) | (V0.d_2.q(this.harmonicFrequency, 40, 160) << 7);
    }

    public final ArrayList unpackOrder() {
        // Built from the canonical code rather than the raw field, so order values with the same
        // canonical code unpack alike.
        int orderBits = ColorMath.canonicalizeCode(this.order);
        ArrayList arrayList = new ArrayList(6);
        for (int i = 0; i < 6; i++) {
            // Entry i is bits 3i to 3i+2, lowest first, so each entry is 0 to 7 and bits above 17
            // are ignored.
            arrayList.add(Integer.valueOf((orderBits >>> (i * 3)) & 7));
        }
        return arrayList;
    }

    /**
     * Writes 15 comma-separated tokens in fixed order, the fifth being the literal fv2; inserting
     * or reordering a token moves every later one.
     */
    public final String serialize() {
        EqualizerSettings equalizerSettings = this.equalizer;
        StringBuilder sb = new StringBuilder();
        sb.append(packCompression());
        sb.append(',');
        sb.append(V0.d_2.q(this.reverb, 0, 100));
        sb.append(',');
        sb.append(packDynamics());
        sb.append(',');
        sb.append(ColorMath.canonicalizeCode(this.order));
        sb.append(",fv2,");
        sb.append(V0.d_2.q(this.reverbRoomSize, 0, 1000));
        sb.append(',');
        sb.append(packReverb());
        sb.append(',');
        // Dry's bounds 0..100 stay below 128, so bit 7 carries the freeze flag: a bound dry of 90
        // with freeze on is written as 218.
        sb.append((this.reverbFreeze ? 128 : 0) | V0.d_2.q(this.reverbDry, 0, 100));
        sb.append(',');
        sb.append(packSaturation());
        sb.append(',');
        sb.append(equalizerSettings.header());
        sb.append(',');
        sb.append(equalizerSettings.band(0));
        sb.append(',');
        sb.append(equalizerSettings.band(1));
        sb.append(',');
        sb.append(equalizerSettings.band(2));
        sb.append(',');
        sb.append(equalizerSettings.band(3));
        sb.append(',');
        sb.append(packLimiter());
        return sb.toString();
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof NativeEffectsSettings)) {
            return false;
        }
        NativeEffectsSettings nativeEffectsSettings = (NativeEffectsSettings) obj;
        // Compares the 23 settings fields, the equalizer through Intrinsics.areEqual; the four
        // derived fields are left out, but each follows from a compared field.
        if (this.enabled == nativeEffectsSettings.enabled && this.bass == nativeEffectsSettings.bass && this.bassDepth == nativeEffectsSettings.bassDepth && this.compressor == nativeEffectsSettings.compressor && this.stereoWidth == nativeEffectsSettings.stereoWidth && this.reverb == nativeEffectsSettings.reverb && this.threshold == nativeEffectsSettings.threshold && this.ratio == nativeEffectsSettings.ratio && this.attack == nativeEffectsSettings.attack && this.release == nativeEffectsSettings.release && this.makeup == nativeEffectsSettings.makeup && this.order == nativeEffectsSettings.order && this.reverbRoomSize == nativeEffectsSettings.reverbRoomSize && this.reverbDamping == nativeEffectsSettings.reverbDamping && this.reverbWidth == nativeEffectsSettings.reverbWidth && this.harmonicMix == nativeEffectsSettings.harmonicMix && this.harmonicFrequency == nativeEffectsSettings.harmonicFrequency && this.reverbDry == nativeEffectsSettings.reverbDry && this.reverbFreeze == nativeEffectsSettings.reverbFreeze && Intrinsics.areEqual(this.equalizer, nativeEffectsSettings.equalizer) && this.limiterEnabled == nativeEffectsSettings.limiterEnabled && this.limiterCeiling == nativeEffectsSettings.limiterCeiling && this.limiterRelease == nativeEffectsSettings.limiterRelease) {
            return true;
        }
        return false;
    }

    @Override
    public final int hashCode() {
        int i;
        if (this.enabled) {
            // 1231 and 1237 are Boolean.hashCode's values for true and false; the same local i is
            // reused for each boolean.
            i = 1231;
        } else {
            i = 1237;
        }
        int i2 = ((((((((((((((((((((((((((((((((((i * 31) + this.bass) * 31) + this.bassDepth) * 31) + this.compressor) * 31) + this.stereoWidth) * 31) + this.reverb) * 31) + this.threshold) * 31) + this.ratio) * 31) + this.attack) * 31) + this.release) * 31) + this.makeup) * 31) + this.order) * 31) + this.reverbRoomSize) * 31) + this.reverbDamping) * 31) + this.reverbWidth) * 31) + this.harmonicMix) * 31) + this.harmonicFrequency) * 31) + this.reverbDry) * 31;
        if (this.reverbFreeze) {
            i = 1231;
        } else {
            i = 1237;
        }
        int hashCode = (this.equalizer.hashCode() + ((i2 + i) * 31)) * 31;
        if (this.limiterEnabled) {
            i = 1231;
        } else {
            i = 1237;
        }
        return ((((hashCode + i) * 31) + this.limiterCeiling) * 31) + this.limiterRelease;
    }

    public final NativeEffectsSettings normalized() {
        // Sends every packed field through its int: unpackSettings reads packCompression, then
        // each with* decoder replaces its own group, so release loses its last digit and each
        // value fits its bits. Mask 7464927 leaves bits 5, 11, 12, 17, 18 and 19 clear, so reverb,
        // the canonical order, room size, dry, freeze and an equalizer copy come from the bounded
        // values serialize writes.
        return copyWith(ColorMath.unpackSettings(packCompression()).withDynamics(packDynamics()).withReverb(packReverb()).withSaturation(packSaturation()).withLimiter(packLimiter()), false, 0, 0, 0, 0, V0.d_2.q(this.reverb, 0, 100), 0, 0, 0, 0, 0, ColorMath.canonicalizeCode(this.order), V0.d_2.q(this.reverbRoomSize, 0, 1000), 0, 0, 0, 0, V0.d_2.q(this.reverbDry, 0, 100), this.reverbFreeze, this.equalizer.copy(), false, 0, 0, 7464927);
    }

    public final NativeEffectsSettings withDynamics(int i) {
        // Mask 8386623 leaves bits 6-10 clear, so only threshold, ratio, attack, release and
        // makeup change; bits 0-5 holding 40 give -min(40, 36) = -36.
        return copyWith(this, false, 0, 0, 0, 0, 0, -Math.min(i & 63, 36), V0.d_2.q((i >>> 6) & 127, 10, 80), V0.d_2.q((i >>> 13) & 127, 1, 80), V0.d_2.q((i >>> 20) & 127, 5, 100) * 10, Math.min((i >>> 27) & 31, 18), 0, 0, 0, 0, 0, 0, 0, false, null, false, 0, 0, 8386623);
    }

    public final NativeEffectsSettings withLimiter(int i) {
        // Mask 1048575 keeps bits 0-19, so only the limiter trio changes; bit 0 is the enabled
        // flag, and bits 1-7 holding 12 (packed 24 or 25) give ceiling -12.
        return copyWith(this, false, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, false, null, (i & 1) != 0, -Math.min((i >>> 1) & 127, 120), V0.d_2.q((i >>> 8) & 127, 1, 100) * 10, 1048575);
    }

    public final NativeEffectsSettings withReverb(int i) {
        // Mask 8364031 leaves bits 13 and 14 clear, so only damping and width change; a 10-bit
        // field of 1023 reads as 1000.
        return copyWith(this, false, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, Math.min(i & 1023, 1000), Math.min((i >>> 10) & 127, 100), 0, 0, 0, false, null, false, 0, 0, 8364031);
    }

    public final NativeEffectsSettings withSaturation(int i) {
        // Mask 8290303 leaves bits 15 and 16 clear, replacing only harmonicMix (at most 100) and
        // harmonicFrequency.
        return copyWith(this, false, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, Math.min(i & 127, 100), V0.d_2.q((i >>> 7) & 255, 40, 160), 0, false, null, false, 0, 0, 8290303);
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder("NativeEffectsSettings(enabled=");
        sb.append(this.enabled);
        sb.append(", bass=");
        sb.append(this.bass);
        sb.append(", bassDepth=");
        sb.append(this.bassDepth);
        sb.append(", compressor=");
        sb.append(this.compressor);
        sb.append(", stereoWidth=");
        sb.append(this.stereoWidth);
        sb.append(", reverb=");
        sb.append(this.reverb);
        sb.append(", threshold=");
        sb.append(this.threshold);
        sb.append(", ratio=");
        sb.append(this.ratio);
        sb.append(", attack=");
        sb.append(this.attack);
        sb.append(", release=");
        sb.append(this.release);
        sb.append(", makeup=");
        sb.append(this.makeup);
        sb.append(", order=");
        sb.append(this.order);
        sb.append(", reverbRoomSize=");
        sb.append(this.reverbRoomSize);
        sb.append(", reverbDamping=");
        sb.append(this.reverbDamping);
        sb.append(", reverbWidth=");
        sb.append(this.reverbWidth);
        sb.append(", harmonicMix=");
        sb.append(this.harmonicMix);
        sb.append(", harmonicFrequency=");
        sb.append(this.harmonicFrequency);
        sb.append(", reverbDry=");
        sb.append(this.reverbDry);
        sb.append(", reverbFreeze=");
        sb.append(this.reverbFreeze);
        sb.append(", equalizer=");
        sb.append(this.equalizer);
        sb.append(", limiterEnabled=");
        sb.append(this.limiterEnabled);
        sb.append(", limiterCeiling=");
        sb.append(this.limiterCeiling);
        sb.append(", limiterRelease=");
        return NumberUtils.appendIntChar(sb, this.limiterRelease, ')');
    }

    /**
     * Mask 8097791 leaves bits 12-14 and 18 clear, so every branch sets room size, damping and
     * width and turns reverbFreeze off. "hall" gives 439/591/100, "warm" 333/891/85, and any other
     * string the constructor defaults 211/764/100. A null name throws NullPointerException.
     */
    public final NativeEffectsSettings withRoomPreset(String str) {
        if (str.equals("hall")) {
            return copyWith(this, false, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 439, 591, 100, 0, 0, 0, false, null, false, 0, 0, 8097791);
        }
        if (str.equals("warm")) {
            return copyWith(this, false, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 333, 891, 85, 0, 0, 0, false, null, false, 0, 0, 8097791);
        }
        return copyWith(this, false, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 211, 764, 100, 0, 0, 0, false, null, false, 0, 0, 8097791);
    }

    public final NativeEffectsSettings withTonePreset(String str) {
        if (str.equals("dense")) {
            // Mask 8386615 leaves bit 3 and bits 6-10 clear, so every branch sets compressor to
            // 100 plus the dynamics: "dense" -24/40/12/220/12, "night" -30/60/6/400/16, otherwise
            // the constructor defaults -18/20/20/180/6.
            return copyWith(this, false, 0, 0, 100, 0, 0, -24, 40, 12, 220, 12, 0, 0, 0, 0, 0, 0, 0, false, null, false, 0, 0, 8386615);
        }
        if (str.equals("night")) {
            return copyWith(this, false, 0, 0, 100, 0, 0, -30, 60, 6, 400, 16, 0, 0, 0, 0, 0, 0, 0, false, null, false, 0, 0, 8386615);
        }
        return copyWith(this, false, 0, 0, 100, 0, 0, -18, 20, 20, 180, 6, 0, 0, 0, 0, 0, 0, 0, false, null, false, 0, 0, 8386615);
    }
    /** Same as withRoomPreset: "hall", "warm", anything else the default room. */
    public final NativeEffectsSettings withReverbPreset(String str) {
        return withRoomPreset(str);
    }

    /** Limiter back to its defaults (on, ceiling -2, release 80); mask 1048575 keeps bits 0 to 19. */
    public final NativeEffectsSettings withDefaultLimiter() {
        return copyWith(this, false, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, false, null, true, -2, 80, 1048575);
    }

    /** The form that is applied and stored: the same as normalized(). */
    public final NativeEffectsSettings sanitized() {
        return normalized();
    }
}
