/*
 * Builds, once when the class is initialised, the ordered list of named effect presets. Each
 * EqPreset pairs an id, a Russian display name and a description with a NativeEffectsSettings.
 * Every preset except the first starts from the same enabled template and changes part of it
 * through copyWith, whose mask keeps the template value for each set bit. Equalizer curves come
 * from makeEqualizer, and the last one from a hand-written list in the same 19-slot layout. The
 * entries of EqualizerPresets are appended after the eleven built here.
 */
package app.effects;

import kotlin.collections.CollectionsKt;
import app.zalmevio.ColorMath;
import java.util.ArrayList;
import java.util.List;

public abstract class EffectPresets {
    /**
     * Holds, in this order, the presets with ids original, balanced, bass, bucket, space, club,
     * night, punch, air, stage and basy, followed by every entry of EqualizerPresets.PRESETS.
     */
    public static final ArrayList PRESETS;

    // Spreads the ten band gains over 19 slots, leaving a zero slot between neighbouring bands.
    public static EqualizerSettings makeEqualizer(int i, int... gains) {
        // Exactly ten gains are required; any other count throws IllegalArgumentException before a
        // list is built.
        if (!(gains.length == 10)) {
            throw new IllegalArgumentException("Failed requirement.".toString());
        }
        ArrayList list = new ArrayList(19);
        for (int i2 = 0; i2 < 19; i2++) {
            // Even slots take gains[slot / 2] and odd slots get 0, so gains 2, 3, ... become 2, 0,
            // 3, 0, ..., and slot 18 holds gains[9].
            list.add(Integer.valueOf(i2 % 2 == 0 ? gains[i2 / 2] : 0));
        }
        // The first argument i is passed through unchanged as the third EqualizerSettings
        // argument; the presets pass values from -2 to -12.
        return new EqualizerSettings(true, list, i, 10);
    }

    static {
        // Mask 8388607 sets all 23 bits, which gives the same disabled all-default settings that
        // the no-argument constructor builds.
        NativeEffectsSettings original = new NativeEffectsSettings(false, 0, 0, 0, 0, null, 8388607);
        EqPreset balanced = new EqPreset("original", "Оригинал", "Исходный звук без обработки.", original);
        // The template (mask 2097150, bit 0 clear) is enabled, uses default values and has a
        // limiter of -10 / 120. Mask 3668017 leaves bits 1-3, 6-10, 19 and 22 clear. So bass 8,
        // bassDepth 25, compressor 40, the dynamics -18/15/30/220/3, this equalizer and
        // limiterRelease 80 come from the arguments, and every other slot keeps the template
        // value.
        NativeEffectsSettings withCompression = NativeEffectsSettings.copyWith(new NativeEffectsSettings(true, 0, 0, 0, 0, null, 2097150), false, 8, 25, 40, 0, 0, -18, 15, 30, 220, 3, 0, 0, 0, 0, 0, 0, 0, false, EffectPresets.makeEqualizer(-4, 0, 2, 1, -1, -1, 0, 1, 1, 1, 0), false, 0, 80, 3668017);
        EqPreset bass = new EqPreset("balanced", "Баланс", "Мягкий низ, ясный голос и деликатная компрессия.", withCompression);
        NativeEffectsSettings curveSettings = NativeEffectsSettings.copyWith(new NativeEffectsSettings(true, 0, 0, 0, 0, null, 2097150), false, 22, 20, 35, 0, 0, -20, 20, 30, 240, 6, 0, 0, 0, 0, 15, 75, 0, false, EffectPresets.makeEqualizer(-8, 2, 3, 2, -1, -2, 0, 0, 0, -1, -1), false, 0, 100, 3569713);
        EqPreset bucket = new EqPreset("bass", "Мягкий бас", "Округлый бас с лёгкими гармониками, спокойный верх.", curveSettings);
        NativeEffectsSettings heavySettings = NativeEffectsSettings.copyWith(new NativeEffectsSettings(true, 0, 0, 0, 0, null, 2097150), false, 54, 12, 100, 0, 0, -28, 60, 12, 140, 12, 0, 0, 0, 0, 100, 80, 0, false, EffectPresets.makeEqualizer(-12, 2, 6, 3, -3, -4, -1, 1, -2, -2, -2), false, 0, 0, 7764017);
        EqPreset space = new EqPreset("bucket", "Ведро", "Для ведра с болтами: тяжёлый бас, максимум гармоник и сильное сжатие.", heavySettings);
        NativeEffectsSettings widenSettings = NativeEffectsSettings.copyWith(new NativeEffectsSettings(true, 0, 0, 0, 0, null, 2097150), false, 0, 0, 0, 112, 7, 0, 0, 0, 0, 0, 0, 158, 600, 0, 0, 0, 96, false, EffectPresets.makeEqualizer(-4, -1, 0, 0, -2, -1, 0, 1, 1, 1, 1), false, 0, 0, 7720911);
        EqPreset club = new EqPreset("space", "Объём", "Чистая середина, немного шире стерео и короткие отражения.", widenSettings);
        NativeEffectsSettings reverbSettings = NativeEffectsSettings.copyWith(new NativeEffectsSettings(true, 0, 0, 0, 0, null, 2097150), false, 20, 25, 40, 110, 24, -20, 25, 25, 240, 4, 0, 333, 682, 0, 0, 0, 90, false, EffectPresets.makeEqualizer(-6, 0, 2, 2, -2, -2, 0, 1, -1, -2, -2), false, 0, 150, 3524609);
        EqPreset night = new EqPreset("club", "Клуб", "Плотная бочка, смягчённый верх и заметный хвост зала.", reverbSettings);
        NativeEffectsSettings punchSettings = NativeEffectsSettings.copyWith(new NativeEffectsSettings(true, 0, 0, 0, 0, null, 2097150), false, 0, 0, 100, 0, 0, -30, 40, 8, 400, 12, 0, 0, 0, 0, 0, 0, 0, false, EffectPresets.makeEqualizer(-2, -4, -3, -1, -1, 0, 1, 2, 1, -2, -3), false, -15, 200, 1570871);
        EqPreset air = new EqPreset("night", "Ночной", "Меньше перепадов громкости и глубокого гула, голос разборчивее.", punchSettings);
        NativeEffectsSettings cutSettings = NativeEffectsSettings.copyWith(new NativeEffectsSettings(true, 0, 0, 0, 0, null, 2097150), false, 25, 32, 65, 0, 0, -24, 40, 35, 150, 7, 0, 0, 0, 0, 10, 85, 0, false, EffectPresets.makeEqualizer(-8, -4, 1, 4, -3, -2, 0, 2, 2, 0, -1), false, 0, 80, 3569713);
        EqPreset stage = new EqPreset("punch", "Панч", "Собранный низ и атака ударных; компрессор пропускает начало удара.", cutSettings);
        NativeEffectsSettings compression = NativeEffectsSettings.copyWith(new NativeEffectsSettings(true, 0, 0, 0, 0, null, 2097150), false, 0, 0, 0, 118, 5, 0, 0, 0, 0, 0, 0, 105, 300, 0, 0, 0, 98, false, EffectPresets.makeEqualizer(-6, -2, -1, 0, -1, -1, 0, 1, 2, 4, 3), false, 0, 0, 7720911);
        EqPreset preset = new EqPreset("air", "Воздух", "Светлый верх, лёгкое расширение стерео и деликатные отражения.", compression);
        NativeEffectsSettings rawSettings = NativeEffectsSettings.copyWith(new NativeEffectsSettings(true, 0, 0, 0, 0, null, 2097150), false, 0, 20, 0, 114, 81, 0, 0, 0, 0, 0, 0, 705, 187, 85, 20, 90, 12, false, EffectPresets.makeEqualizer(-4, -3, -1, 0, -3, -1, 0, 1, 0, -1, 0), false, 0, 150, 3149771);
        EqPreset closeMic = new EqPreset("stage", "Я на сцене", "Твоя реверберация сцены с более чистой нижней серединой.", rawSettings);
        // ColorMath.packIndexList turns the six-entry list 0, 4, 1, 2, 5, 3 into the int used as
        // this preset's order field; only this preset's mask clears bit 11, so only here is a
        // passed order used.
        int basyOrder = ColorMath.packIndexList(CollectionsKt.listOf(new Integer[]{0, 4, 1, 2, 5, 3}));
        // Written directly in makeEqualizer's layout with every odd slot 0, so it holds what
        // makeEqualizer(-16, 0, 13, 2, 0, -8, -7, 12, 11, -15, -12) would build.
        List basyBands = CollectionsKt.listOf(new Integer[]{0, 0, 13, 0, 2, 0, 0, 0, -8, 0, -7, 0, 12, 0, 11, 0, -15, 0, -12});
        // Mask 7761969 takes bass 52, bassDepth 30, compressor 100, the dynamics -24/30/22/200/10,
        // basyOrder, harmonicMix 100, harmonicFrequency 90 and this equalizer; the limiter keeps
        // the template's -10 / 120.
        NativeEffectsSettings basySettings = NativeEffectsSettings.copyWith(new NativeEffectsSettings(true, 0, 0, 0, 0, null, 2097150), false, 52, 30, 100, 0, 0, -24, 30, 22, 200, 10, basyOrder, 0, 0, 0, 100, 90, 0, false, new EqualizerSettings(true, basyBands, -16, 10), false, 0, 0, 7761969);
        // CollectionsKt.plus puts the EqualizerPresets entries after the eleven above, and the
        // ArrayList constructor copies the combined list.
        PRESETS = new ArrayList(CollectionsKt.plus(CollectionsKt.listOf(new EqPreset[]{balanced, bass, bucket, space, club, night, air, stage, preset, closeMic, new EqPreset("basy", "Басыыыыы", "Твоя форма EQ, мощные гармоники и плотный бас с обновлённой компрессией.", basySettings)}), EqualizerPresets.PRESETS));
    }
}
