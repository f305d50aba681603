/*
 * Value holder for a single non-null string id; equality, hashing and the text form depend on that
 * id alone, so two instances with equal ids act as the same key in a map or set.
 */
package app.model;

import app.common.CatalogKt;

import app.worker.NumberUtils;

import KotlinPreconditions.Intrinsics;

public final class Curator extends CatalogKt {
    public final String id;

    public Curator(String str) {
        Intrinsics.checkNotNullParameter(str, "id");
        this.id = str;
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof Curator)) {
            return false;
        }
        Curator curator = (Curator) obj;
        return Intrinsics.areEqual(this.id, curator.id);
    }

    public final int hashCode() {
        return this.id.hashCode();
    }

    public final String toString() {
        return NumberUtils.appendStringChar(new StringBuilder("Curator(id="), this.id, ')');
    }
}
