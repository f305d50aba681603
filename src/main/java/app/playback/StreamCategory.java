/*
 * Value type for one settings category: an id, a title and its options. Equality and hash cover
 * all three fields, so two categories that differ only in one option's selected flag are unequal.
 */
package app.playback;

import kotlin.jvm.internal.Intrinsics;
import app.worker.NumberUtils;

import java.util.List;

public final class StreamCategory {

    public final String id;
    public final String title;
    /**
     * Compared with List.equals, so both the order of the options and each option's fields count.
     */
    public final List<StreamOption> options;

    public StreamCategory(String id, String title, List<StreamOption> options) {
        this.id = id;
        this.title = title;
        this.options = options;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof StreamCategory)) {
            return false;
        }
        StreamCategory streamCategory = (StreamCategory) obj;
        String otherId = streamCategory.id;
        String ownId = this.id;
        if (!Intrinsics.areEqual(ownId, otherId)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.title, streamCategory.title)) {
            return false;
        }
        return Intrinsics.areEqual(this.options, streamCategory.options);
    }

    @Override
    public final int hashCode() {
        // The options' hash is added to a value seeded with id.hashCode() * 31 and combined with
        // the title.
        return this.options.hashCode() + NumberUtils.hashWithSeed(this.title, this.id.hashCode() * 31, 31);
    }

    @Override
    public final String toString() {
        return "StreamCategory(id=" + this.id + ", title=" + this.title + ", options=" + this.options + ')';
    }
}
