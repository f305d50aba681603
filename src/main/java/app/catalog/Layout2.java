/*
 * Immutable name/title pair describing a block's layout, compared field by field; MusicBlock
 * builds one with two empty strings when the JSON has no layout key.
 */
package app.catalog;

import kotlin.jvm.internal.Intrinsics;
import app.worker.NumberUtils;

public final class Layout2 {
    public final String name;
    public final String title;

    public Layout2(String name, String title) {
        this.name = name;
        this.title = title;
    }

    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof Layout2)) {
            return false;
        }
        Layout2 layout2 = (Layout2) obj;
        return Intrinsics.areEqual(this.name, layout2.name) &&
                Intrinsics.areEqual(this.title, layout2.title);
    }

    public int hashCode() {
        // Two-field hash with multiplier 31; both fields are dereferenced, so neither may be null
        // here.
        return (this.name.hashCode() * 31) + this.title.hashCode();
    }

    public String toString() {
        StringBuilder sb = new StringBuilder("Layout(name=");
        sb.append(this.name);
        sb.append(", title=");
        return NumberUtils.appendStringChar(sb, this.title, ')');
    }
}
