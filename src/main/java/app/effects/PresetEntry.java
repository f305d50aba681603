/*
 * Describes one stored preset by id, title, settings, favorite and built-in flags and a
 * description, with value equality over those six fields. The six-argument constructor also sets
 * name to the title and derives baseSettings from settings, while the four-argument one fills
 * builtIn with false and description with an empty string. copy$default, which copy and
 * renameEntry forward to, builds a new entry. It keeps id, builtIn and description, and takes
 * title, settings and favorite from its arguments or, per mask bit, from the source entry.
 */
package app.effects;

import kotlin.jvm.internal.Intrinsics;
import app.worker.NumberUtils;

public final class PresetEntry {
    /**
     * Derived from settings in the constructor, so like name it is left out of equals, hashCode
     * and toString.
     */
    public final NativeEffectsSettings baseSettings;
    public final boolean builtIn;
    public final String description;
    public final boolean favorite;
    public final String id;
    public final NativeEffectsSettings settings;
    public final String title;
    /** The title under the name that Preset uses (PresetActions reads entry.name). */
    public final String name;

    /** id, and builtIn (a preset the panel may not overwrite), under the names DispatchTask kind 17 reads. */
    public final String getPresetId() {
        return id;
    }

    public final boolean getDisabled() {
        return builtIn;
    }

    public PresetEntry(String id, String title, NativeEffectsSettings settings, boolean favorite) {
        this(id, title, settings, favorite, false, "");
    }

    /**
     * Bit 2 keeps the old title, bit 4 the old settings and bit 8 the old favorite; other bits are
     * ignored. With mask 12 only the title argument is used, so a rename may pass null settings.
     */
    public static /* synthetic */ PresetEntry copy$default(PresetEntry presetEntry, String title, NativeEffectsSettings settings, boolean favorite, int mask) {
        if ((mask & 2) != 0) {
            title = presetEntry.title;
        }
        if ((mask & 4) != 0) {
            settings = presetEntry.settings;
        }
        if ((mask & 8) != 0) {
            favorite = presetEntry.favorite;
        }
        // Throws NullPointerException for a null entry when no mask bit has already read a field
        // from it.
        presetEntry.getClass();
        Intrinsics.checkNotNullParameter(presetEntry.id, "id");
        // Checked after the mask substitution, so a null title or settings fails only when the
        // mask did not replace it.
        Intrinsics.checkNotNullParameter(title, "title");
        Intrinsics.checkNotNullParameter(settings, "settings");
        Intrinsics.checkNotNullParameter(presetEntry.description, "description");
        return new PresetEntry(presetEntry.id, title, settings, favorite, presetEntry.builtIn, presetEntry.description);
    }

    /** Callers' names for copy$default (same mask bits). */
    public static PresetEntry copy(PresetEntry presetEntry, String title, NativeEffectsSettings settings, boolean favorite, int mask) {
        return copy$default(presetEntry, title, settings, favorite, mask);
    }

    public static PresetEntry renameEntry(PresetEntry presetEntry, String title, NativeEffectsSettings settings, boolean favorite, int mask) {
        return copy$default(presetEntry, title, settings, favorite, mask);
    }

    public final boolean equals(Object obj) {
        if (this != obj) {
            if (!(obj instanceof PresetEntry)) {
                return false;
            }
            PresetEntry presetEntry = (PresetEntry) obj;
            if (!Intrinsics.areEqual(this.id, presetEntry.id) || !Intrinsics.areEqual(this.title, presetEntry.title) || !Intrinsics.areEqual(this.settings, presetEntry.settings) || this.favorite != presetEntry.favorite || this.builtIn != presetEntry.builtIn || !Intrinsics.areEqual(this.description, presetEntry.description)) {
                return false;
            }
        }
        return true;
    }

    public final int hashCode() {
        // Folds id, title, settings, favorite, builtIn and description with multiplier 31; the
        // booleans add 1231 or 1237, the values Boolean.hashCode uses.
        return this.description.hashCode() + ((((((this.settings.hashCode() + NumberUtils.hashWithSeed(this.title, this.id.hashCode() * 31, 31)) * 31) + (this.favorite ? 1231 : 1237)) * 31) + (this.builtIn ? 1231 : 1237)) * 31);
    }

    public final String toString() {
        StringBuilder builder = new StringBuilder("Entry(id=");
        builder.append(this.id);
        builder.append(", title=");
        builder.append(this.title);
        builder.append(", settings=");
        builder.append(this.settings);
        builder.append(", favorite=");
        builder.append(this.favorite);
        builder.append(", builtIn=");
        builder.append(this.builtIn);
        builder.append(", description=");
        return NumberUtils.appendStringChar(builder, this.description, ')');
    }

    public PresetEntry(String id, String title, NativeEffectsSettings settings, boolean favorite, boolean builtIn, String description) {
        // Only id is null-checked here; a null settings fails with NullPointerException at the
        // normalized() call below.
        Intrinsics.checkNotNullParameter(id, "id");
        this.id = id;
        this.title = title;
        this.name = title;
        this.settings = settings;
        this.favorite = favorite;
        this.builtIn = builtIn;
        this.description = description;
        // Built from the normalized settings through create$default with mask 8388606; which
        // arguments that mask keeps is decided inside NativeEffectsSettings.
        this.baseSettings = NativeEffectsSettings.create$default(settings.normalized(), true, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, false, null, false, 0, 0, 8388606);
    }
}
