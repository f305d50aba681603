/*
 * Value object for a paging position, made of a section name and a next token, with equality, hash
 * and text built from those two fields.
 */
package app.music.browse;

import app.worker.NumberUtils;

public final class Cursor2 {
    public final String section;
    public final String next;
    /** next under the name the artist page loader reads. */
    public final String nextFrom;

    public Cursor2(String section, String next) {
        this.section = section;
        this.next = next;
        // nextFrom always holds the same reference as next, and equals, hashCode and toString
        // ignore it.
        this.nextFrom = next;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof Cursor2)) {
            return false;
        }
        Cursor2 that = (Cursor2) other;
        String thatSection = that.section;
        if (!KotlinPreconditions.Intrinsics.areEqual(this.section, thatSection)) {
            return false;
        }
        if (!KotlinPreconditions.Intrinsics.areEqual(this.next, that.next)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // Folds section and next with the usual 31 multiplier; both must be non-null here or
        // hashCode throws NullPointerException, while equals accepts nulls through areEqual.
        int hash = this.section.hashCode() * 31;
        int hash2 = this.next.hashCode();
        return hash + hash2;
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder("Cursor(section=").append(this.section).append(", next=");
        // The text is labelled Cursor, not Cursor2.
        return NumberUtils.appendStringChar(sb, this.next, ')');
    }
}
