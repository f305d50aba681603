/*
 * Pairs a group name with its stations, with value-based equality, hashing and string form over
 * both fields.
 */
package app.catalog2;

import java.util.ArrayList;
import java.util.Objects;

public final class TagGroup {

    public final String name;
    public final ArrayList<RadioStation> stations;

    public TagGroup(String name, ArrayList<RadioStation> stations) {
        this.name = name;
        this.stations = stations;
    }

    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof TagGroup)) {
            return false;
        }
        TagGroup tagGroup = (TagGroup) other;
        // Objects.equals tolerates null fields here, unlike hashCode below.
        return Objects.equals(this.name, tagGroup.name) && Objects.equals(this.stations, tagGroup.stations);
    }

    public final int hashCode() {
        // Computes name hash × 31 + station list hash, so it agrees with equals for equal groups.
        return this.stations.hashCode() + (this.name.hashCode() * 31);
    }

    public final String toString() {
        return "TagGroup(name=" + this.name + ", stations=" + this.stations + ")";
    }

}
