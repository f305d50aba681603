/*
 * Pairs a SkinBinding with a View to form a value key. equals compares both fields with
 * Objects.equals, and hashCode combines them as view + 31 × binding, so two keys with the same
 * binding and the same view are equal and hash the same.
 */
package app.ui;

import android.view.View;

import java.util.Objects;

import app.skin.SkinBinding;

public final class GLayoutKey {
    public final SkinBinding ac;
    public final View view;

    /** The name the catalog page reads the binding under. */
    public final SkinBinding getBinding() {
        return ac;
    }

    public GLayoutKey(SkinBinding ac, View view) {
        this.ac = ac;
        this.view = view;
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof GLayoutKey)) {
            return false;
        }
        GLayoutKey gLayoutKey = (GLayoutKey) o;
        SkinBinding ac = gLayoutKey.ac;
        if (!Objects.equals(this.ac, ac)) {
            return false;
        }
        if (!Objects.equals(this.view, gLayoutKey.view)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // Both fields must be non-null here, although equals alone would accept nulls.
        return this.view.hashCode() + (this.ac.hashCode() * 31);
    }

    @Override
    public final String toString() {
        return "GLayout(AC=" + this.ac + ", view=" + this.view + ")";
    }
}
