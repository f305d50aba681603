/*
 * Holds one radio station's catalog record in eight final fields and gives it value semantics.
 * equals compares every field, hashCode folds the same fields with the usual multiply-by-31
 * scheme, and toString lists them in declaration order. Because equals and hashCode cover the same
 * fields in the same way, equal stations always hash alike and can serve as set or map keys.
 */
package app.catalog2;

import kotlin.jvm.internal.Intrinsics;
import java.util.ArrayList;
import java.util.List;

public final class RadioStation {
    public final int id;
    public final String name;
    public final int logoRevision;
    public final List<String> categories;
    public final double rating;
    public final String country;
    public final ArrayList<String> tags;
    public final boolean isHls;

    /**
     * Stores the list arguments as given, so the station shares them with the caller, and later
     * edits to either list change its equality and hash.
     */
    public RadioStation(int id, String name, int logoRevision, List<String> categories, double rating, String country, ArrayList<String> tags, boolean isHls) {
        this.id = id;
        this.name = name;
        this.logoRevision = logoRevision;
        this.categories = categories;
        this.rating = rating;
        this.country = country;
        this.tags = tags;
        this.isHls = isHls;
    }

    @Override
    public boolean equals(Object o) {
        if (this != o) {
            if (o instanceof RadioStation) {
                RadioStation radioStation = (RadioStation) o;
                // Double.compare rather than == makes NaN ratings equal to each other and keeps
                // 0.0 apart from -0.0, which matches the bit-based rating hash below.
                if (this.id == radioStation.id
                        && this.name.equals(radioStation.name)
                        && this.logoRevision == radioStation.logoRevision
                        && this.categories.equals(radioStation.categories)
                        && Double.compare(this.rating, radioStation.rating) == 0
                        && Intrinsics.areEqual(this.country, radioStation.country)
                        && this.tags.equals(radioStation.tags)
                        && this.isHls == radioStation.isHls) {
                    return true;
                }
                return false;
            } else {
                return false;
            }
        } else {
            return true;
        }
    }

    @Override
    public int hashCode() {
        int hash = this.id;
        hash = 31 * hash + this.name.hashCode();
        hash = 31 * hash + this.logoRevision;
        hash = 31 * hash + this.categories.hashCode();
        long temp = Double.doubleToLongBits(this.rating);
        hash = 31 * hash + (int) (temp ^ (temp >>> 32));
        hash = 31 * hash + this.country.hashCode();
        hash = 31 * hash + this.tags.hashCode();
        // 1231 and 1237 are the values Boolean.hashCode uses for true and false.
        hash = 31 * hash + (this.isHls ? 1231 : 1237);
        return hash;
    }

    @Override
    public String toString() {
        return "RadioStation(" +
                "id=" + this.id +
                ", name=" + this.name +
                ", logoRevision=" + this.logoRevision +
                ", categories=" + this.categories +
                ", rating=" + this.rating +
                ", country=" + this.country +
                ", tags=" + this.tags +
                ", isHls=" + this.isHls +
                ')';
    }
}
