/*
 * Value holder wrapping one long id; equals compares ids numerically and hashCode uses
 * Long.hashCode, so equal owners always hash alike.
 */
package app.model;

import app.common.CatalogKt;

public final class Owner extends CatalogKt {
    public final long id;

    public Owner(long j) {
        this.id = j;
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof Owner)) {
            return false;
        }
        Owner owner = (Owner) obj;
        return this.id == owner.id;
    }

    public final int hashCode() {
        int i = Long.hashCode(this.id);
        return i;
    }

    public final String toString() {
        return "Owner(id=" + this.id + ")";
    }
}
