/*
 * Turns one changed control position into new effects settings. Each selector stands for one
 * field. apply() returns NativeEffectsSettings.copy of the panel's current effectState with the
 * incoming Integer placed in that field's argument, converted back from the slider position
 * wherever the control shows an offset. Selector 0 is different: it applies a whole preset to the
 * panel and returns UnitMarker.UNIT. The other branches only build and return the settings; they
 * do not assign them to the panel.
 */
package app.ui;

import kotlin.jvm.internal.Intrinsics;
import app.common.UnitMarker;
import app.effects.EqualizerSettings;
import app.effects.NativeEffectsSettings;
import app.effects.PresetEntry;
import app.function.ResultMapper;

/* Result callbacks that build a new effects settings from one changed control. */
public final class ParamSetter implements ResultMapper {
    public final int selector;
    public final EffectsPanel owner;

    public ParamSetter(int selector, EffectsPanel owner) {
        this.selector = selector;
        this.owner    = owner;
    }

    @Override
    public final Object apply(Object obj) {
        switch (selector) {
            case 0: { // apply preset entry
                PresetEntry preset = (PresetEntry) obj;
                Intrinsics.checkNotNullParameter(preset, "preset");
                // Order matters here. The preset's settings become effectState before
                // applyState(true) runs, and refreshControls() runs last, so the controls read the
                // new state.
                owner.pendingRefresh = true;
                // Built-in presets leave presetKey null, so only a user preset's id is kept.
                owner.presetKey      = !preset.builtIn ? preset.id : null;
                owner.effectState    = preset.settings;
                owner.applyState(true);
                PresetChange clearAction = new PresetChange(preset, 1);
                // The preset store is updated with PresetChange(preset, 1) for the applied preset.
                owner.presetStore.update(clearAction);
                owner.refreshControls();
                return UnitMarker.UNIT;
            }
            case 1: { // compose(bassDepth)
                Integer depth = (Integer) obj;
                return NativeEffectsSettings.copy(
                        owner.effectState,
                        false, 0, depth,
                        0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
                        false, null, false, 0, 0, 8388603);
            }
            case 2: { // compose(reverb)
                Integer reverb = (Integer) obj;
                return NativeEffectsSettings.copy(
                        owner.effectState,
                        false, 0, 0, 0, 0, reverb,
                        0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
                        false, null, false, 0, 0, 8388575);
            }
            case 3: { // compose(reverbDry)
                Integer dry = (Integer) obj;
                return NativeEffectsSettings.copy(
                        owner.effectState,
                        false, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
                        dry,
                        false, null, false, 0, 0, 8257535);
            }
            case 4: { // compose(reverbRoomSize)
                Integer roomSize = (Integer) obj;
                return NativeEffectsSettings.copy(
                        owner.effectState,
                        false, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
                        roomSize,
                        0, 0, 0, 0, 0,
                        false, null, false, 0, 0, 8384511);
            }
            case 5: { // compose(harmonicMix)
                Integer mix = (Integer) obj;
                return NativeEffectsSettings.copy(
                        owner.effectState,
                        false, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
                        mix,
                        0, 0,
                        false, null, false, 0, 0, 8355839);
            }
            case 6: { // compose(reverbDamping)
                Integer damping = (Integer) obj;
                return NativeEffectsSettings.copy(
                        owner.effectState,
                        false, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
                        damping,
                        0, 0, 0, 0,
                        false, null, false, 0, 0, 8380415);
            }
            case 7: { // compose(reverbWidth)
                Integer width = (Integer) obj;
                return NativeEffectsSettings.copy(
                        owner.effectState,
                        false, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
                        width,
                        0, 0, 0,
                        false, null, false, 0, 0, 8372223);
            }
            case 8: { // compose(stereoWidth)
                Integer stereo = (Integer) obj;
                return NativeEffectsSettings.copy(
                        owner.effectState,
                        false, 0, 0, 0,
                        stereo,
                        0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
                        false, null, false, 0, 0, 8388591);
            }
            case 9: { // compose(compressor)
                Integer compressor = (Integer) obj;
                return NativeEffectsSettings.copy(
                        owner.effectState,
                        false, 0, 0,
                        compressor,
                        0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
                        false, null, false, 0, 0, 8388599);
            }
            // Inverse of the display shift by 36. For example, position 24 becomes threshold -12,
            // and position 0 becomes -36.
            case 10: { // compose(threshold - 36)
                Integer threshold = (Integer) obj;
                return NativeEffectsSettings.copy(
                        owner.effectState,
                        false, 0, 0, 0, 0, 0,
                        threshold - 36,
                        0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
                        false, null, false, 0, 0, 8388543);
            }
            // For example, position 30 becomes ratio 40, which is captioned 4.0:1.
            case 11: { // compose(ratio + 10)
                Integer ratio = (Integer) obj;
                return NativeEffectsSettings.copy(
                        owner.effectState,
                        false, 0, 0, 0, 0, 0, 0,
                        ratio + 10,
                        0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
                        false, null, false, 0, 0, 8388479);
            }
            // Position 0 becomes attack 1 ms.
            case 12: { // compose(attack + 1)
                Integer attack = (Integer) obj;
                return NativeEffectsSettings.copy(
                        owner.effectState,
                        false, 0, 0, 0, 0, 0, 0, 0,
                        attack + 1,
                        0, 0, 0, 0, 0, 0, 0, 0, 0,
                        false, null, false, 0, 0, 8388351);
            }
            // For example, position 15 becomes release (15 + 5) * 10 = 200. Every result is a
            // multiple of 10.
            case 13: { // compose((release + 5) * 10)
                Integer release = (Integer) obj;
                return NativeEffectsSettings.copy(
                        owner.effectState,
                        false, 0, 0, 0, 0, 0, 0, 0, 0,
                        (release + 5) * 10,
                        0, 0, 0, 0, 0, 0, 0, 0,
                        false, null, false, 0, 0, 8388095);
            }
            case 14: { // compose(makeup)
                Integer makeup = (Integer) obj;
                return NativeEffectsSettings.copy(
                        owner.effectState,
                        false, 0, 0, 0, 0, 0, 0, 0, 0, 0,
                        makeup,
                        0, 0, 0, 0, 0, 0, 0,
                        false, null, false, 0, 0, 8387583);
            }
            // Position 120 becomes 0, and position 0 becomes -120.
            case 15: { // compose(limiterCeiling - 120)
                Integer limiter = (Integer) obj;
                return NativeEffectsSettings.copy(
                        owner.effectState,
                        false, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
                        false, null, false,
                        limiter - 120,
                        0, 6291455);
            }
            // Position 0 becomes harmonicFrequency 40.
            case 16: { // compose(harmonicFrequency + 40)
                Integer frequency = (Integer) obj;
                return NativeEffectsSettings.copy(
                        owner.effectState,
                        false, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
                        frequency + 40,
                        0,
                        false, null, false, 0, 0, 8323071);
            }
            // Position 0 becomes (0 + 1) * 10 = 10, and position 99 becomes 1000.
            case 17: { // compose((limiterRelease + 1) * 10)
                Integer limiterRelease = (Integer) obj;
                return NativeEffectsSettings.copy(
                        owner.effectState,
                        false, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
                        false, null, false, 0,
                        (limiterRelease + 1) * 10,
                        4194303);
            }
            // The preamp lives inside the nested equalizer settings. A copy of the equalizer with
            // preamp position - 24 is made first (24 becomes 0, 0 becomes -24), passed through
            // sanitized(), and that result goes into the outer copy.
            case 18: { // compose with equalizer(preamp - 24)
                Integer preamp = (Integer) obj;
                NativeEffectsSettings state = owner.effectState;
                EqualizerSettings equalizer = EqualizerSettings.copy(
                        state.equalizer,
                        false, null, preamp - 24,
                        0, 11);
                EqualizerSettings sanitised = equalizer.sanitized();
                return NativeEffectsSettings.copy(
                        state,
                        false, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
                        false, sanitised, false, 0, 0, 7864319);
            }
            // Reached by selector 19, which the bass card uses, and by any selector not listed
            // above. The value becomes bass unchanged.
            default: { // compose(bass)
                Integer bass = (Integer) obj;
                return NativeEffectsSettings.copy(
                        owner.effectState,
                        false,
                        bass,
                        0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
                        false, null, false, 0, 0, 8388605);
            }
        }
    }
}
