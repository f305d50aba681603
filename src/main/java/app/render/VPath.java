/*
 * Groups a path's geometry, paint, stroke, fill rule and name into one value that compares and
 * hashes by all five fields.
 */
package app.render;

import app.worker.NumberUtils;

import kotlin.jvm.internal.Intrinsics;

import android.graphics.Paint;
import android.graphics.Path;

public final class VPath {
    public final Path geometry;
    public final int fillRule;
    public final String name;
    public final Paint paint;
    public final VStroke stroke;

    /**
     * Only name is checked for null; the Path, Paint and VStroke are stored as passed.
     */
    public VPath(Path geometry, Paint paint, VStroke stroke, int fillRule, String name) {
        Intrinsics.checkNotNullParameter(name, "name");
        this.geometry = geometry;
        this.paint = paint;
        this.stroke = stroke;
        this.fillRule = fillRule;
        this.name = name;
    }

    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof VPath)) {
            return false;
        }
        VPath vPath = (VPath) other;
        // geometry, paint and stroke have equals called on them directly, so each must be non-null
        // here. name is compared null-safely.
        return this.geometry.equals(vPath.geometry) && this.paint.equals(vPath.paint) && this.stroke.equals(vPath.stroke) && this.fillRule == vPath.fillRule && Intrinsics.areEqual(this.name, vPath.name);
    }

    public final int hashCode() {
        // Built as (((geometry*31 + paint)*31 + stroke)*31 + fillRule)*31 + name over their hash
        // codes, so all five must be non-null.
        return this.name.hashCode() + ((((this.stroke.hashCode() + ((this.paint.hashCode() + (this.geometry.hashCode() * 31)) * 31)) * 31) + this.fillRule) * 31);
    }

    public final String toString() {
        // fillRule is printed under the label fill_rule.
        return NumberUtils.appendStringChar(new StringBuilder("VPath(geometry=").append(this.geometry).append(", paint=").append(this.paint).append(", stroke=").append(this.stroke).append(", fill_rule=").append(this.fillRule).append(", name="), this.name, ')');
    }
}
