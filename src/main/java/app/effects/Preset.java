/*
 * Pairs a preset name with its NativeEffectsSettings, as built by PresetJson.parse, and compares,
 * hashes and prints by both fields; settings may be null, which equals and hashCode both handle.
 */
package app.effects;

import kotlin.jvm.internal.Intrinsics;

public final class Preset {
    public final String name;
    public final NativeEffectsSettings settings;

    public Preset(String name, NativeEffectsSettings settings) {
        Intrinsics.checkNotNullParameter(name, "name");
        this.name = name;
        this.settings = settings;
    }

    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof Preset)) {
            return false;
        }
        Preset other = (Preset) o;
        return Intrinsics.areEqual(this.name, other.name) && Intrinsics.areEqual(this.settings, other.settings);
    }

    public final int hashCode() {
        // A null settings adds 0, so a preset named "a" with no settings hashes to 97 * 31 = 3007.
        return (this.settings == null ? 0 : this.settings.hashCode()) + (this.name.hashCode() * 31);
    }

    public final String toString() {
        return "Preset(name=" + this.name + ", settings=" + this.settings + ")";
    }
}
