/*
 * Value object pairing a selector view with its image view. Two items are equal when both views
 * match, and it has a readable toString.
 */
package app.settings;

import kotlin.jvm.internal.Intrinsics;
import android.view.View;

public final class RadioItem {
    public final View img;
    public final View selector;

    public RadioItem(View selector, View img) {
        this.selector = selector;
        this.img = img;
    }

    @Override
    public final boolean equals(Object item) {
        if (this == item) {
            return true;
        }
        if (!(item instanceof RadioItem)) {
            return false;
        }
        RadioItem favorite = (RadioItem) item;
        final View selector = this.selector;
        final View oldSelector = favorite.selector;
        // Intrinsics.areEqual is null-safe, so two items whose selectors are both null still
        // compare equal.
        if (!Intrinsics.areEqual(selector, oldSelector)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.img, favorite.img)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // Computed as img + 31 × selector. Unlike equals, this dereferences both views, so
        // hashCode needs both to be non-null.
        return this.img.hashCode() + (this.selector.hashCode() * 31);
    }

    @Override
    public final String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("RadioItem(selector=");
        builder.append(this.selector);
        builder.append(", img=");
        builder.append(this.img);
        builder.append(')');
        return builder.toString();
    }
}
