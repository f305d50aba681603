/*
 * Immutable value for one equalizer preset: an id, a display title, a description and the native
 * effects settings it applies. Equality and hashing both combine all four fields, and toString
 * prints them under the label "Preset". EqualizerPresets.createPreset builds these objects from
 * raw band gains.
 */
package app.effects;

import kotlin.jvm.internal.Intrinsics;
import app.worker.NumberUtils;

public final class EqPreset {
    public final String id;
    public final String title;
    public final String description;
    public final NativeEffectsSettings settings;

    /**
     * Only id is null-checked: Intrinsics.checkNotNullParameter throws for a null id, while title,
     * description and settings are stored as given.
     */
    public EqPreset(String id, String title, String description, NativeEffectsSettings nativeSettings) {
        Intrinsics.checkNotNullParameter(id, "id");
        this.id = id;
        this.title = title;
        this.description = description;
        this.settings = nativeSettings;
        NativeEffectsSettings.copyWith(settings, true, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, false, null, false, 0, 0, 8388606);
    }

    /**
     * Compares id, title, description and settings in that order with null-safe
     * Intrinsics.areEqual and returns false at the first field that differs.
     */
    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof EqPreset)) {
            return false;
        }
        EqPreset eqPreset = (EqPreset) other;
        if (!Intrinsics.areEqual(id, eqPreset.id)) {
            return false;
        }
        if (!Intrinsics.areEqual(title, eqPreset.title)) {
            return false;
        }
        if (!Intrinsics.areEqual(description, eqPreset.description)) {
            return false;
        }
        if (!Intrinsics.areEqual(settings, eqPreset.settings)) {
            return false;
        }
        return true;
    }

    /**
     * Starts from id's hash times 31, then folds title and description in turn through
     * NumberUtils.hashWithSeed with multiplier 31, then adds the settings hash. The fields are the
     * same four that equals compares.
     */
    @Override
    public int hashCode() {
        int result = id.hashCode() * 31;
        result = NumberUtils.hashWithSeed(title, result, 31);
        result = NumberUtils.hashWithSeed(description, result, 31);
        return settings.hashCode() + result;
    }

    @Override
    public String toString() {
        return "Preset(id=" + id + ", title=" + title + ", description=" + description + ", settings=" + settings + ")";
    }

}
