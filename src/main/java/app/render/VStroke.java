/*
 * Wraps a nullable Paint and compares and hashes it by value.
 */
package app.render;

import kotlin.jvm.internal.Intrinsics;

import android.graphics.Paint;

public final class VStroke {
    public Paint paint;

    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        // Two strokes are equal when both paints are null or their Paint objects are equal.
        return (other instanceof VStroke) && Intrinsics.areEqual(this.paint, ((VStroke) other).paint);
    }

    public final int hashCode() {
        Paint paint = this.paint;
        if (paint == null) {
            // A null paint hashes to 0, consistent with equals.
            return 0;
        }
        return paint.hashCode();
    }

    public final String toString() {
        return "VStroke(paint=" + this.paint + ")";
    }
}
