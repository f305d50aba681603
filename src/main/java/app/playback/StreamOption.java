/*
 * Value type for one settings option: an id, a title and a selected flag. ApplySettingsTask
 * creates options with the flag taken from the chosen ids, and StreamSettings.toSelectedMap
 * collects the ids of the selected ones. Equality covers all three fields.
 */
package app.playback;

import kotlin.jvm.internal.Intrinsics;
import app.worker.NumberUtils;

public final class StreamOption {

    public final String id;
    public final String title;
    public final boolean selected;

    public StreamOption(String id, String title, boolean selected) {
        this.id = id;
        this.title = title;
        this.selected = selected;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof StreamOption)) {
            return false;
        }
        StreamOption option = (StreamOption) obj;
        String otherId = option.id;
        String ownId = this.id;
        if (!Intrinsics.areEqual(ownId, otherId)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.title, option.title)) {
            return false;
        }
        return this.selected == option.selected;
    }

    @Override
    public final int hashCode() {
        // 1231 and 1237 are the standard Boolean hash values for true and false, added to the hash
        // combined from id and title.
        return NumberUtils.hashWithSeed(this.title, this.id.hashCode() * 31, 31) + (this.selected ? 1231 : 1237);
    }

    @Override
    public final String toString() {
        return "StreamOption(id=" + this.id + ", title=" + this.title + ", selected=" + this.selected + ')';
    }
}
