/*
 * Value holder for a genre: an id, a name and a mutable list of audios.
 */
package app.ui;

import kotlin.jvm.internal.Intrinsics;
import app.worker.NumberUtils;

import java.util.ArrayList;

public final class GenreAudios {
    public final ArrayList audios;
    public final int id;
    public final String name;

    public GenreAudios(int id, String name) {
        this.id = id;
        this.name = name;
        this.audios = new ArrayList<>();
    }

    /**
     * Equality uses only id and name and ignores the audios list, so two holders with different
     * contents compare equal.
     */
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof GenreAudios)) {
            return false;
        }
        GenreAudios genreAudios = (GenreAudios) other;
        if (this.id != genreAudios.id) {
            return false;
        }
        return Intrinsics.areEqual(this.name, genreAudios.name);
    }

    public final int hashCode() {
        // A null name makes hashCode throw NullPointerException, because name is dereferenced
        // directly.
        return this.name.hashCode() + (this.id * 31);
    }

    public final String toString() {
        return NumberUtils.appendStringChar(new StringBuilder("GenreAudios(id=").append(this.id).append(", name="), this.name, ')');
    }
}
