/*
 * Holds the list of categories that make up the mix settings, with equality and hash delegated to
 * that list. toSelectedMap flattens it to category id → ids of selected options, the same shape
 * ApplySettingsTask reads from selectedIds when it rebuilds settings from a template.
 */
package app.playback;

import kotlin.collections.CollectionsKt;
import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;

public final class StreamSettings {

    public final AbstractList<StreamCategory> categories;

    public StreamSettings(AbstractList<StreamCategory> categories) {
        this.categories = categories;
    }

    /** toSelectedMap under the name the stream screen calls. */
    public final LinkedHashMap<String, java.util.Set<String>> selectedMap() {
        return toSelectedMap();
    }

    // Maps each category id to the ids of its selected options
    public final LinkedHashMap<String, java.util.Set<String>> toSelectedMap() {
        Iterable categories = this.categories;
        int capacity = r0.t_2.i(CollectionsKt.collectionSizeOrDefault(categories, 10));
        // The map starts with a capacity of at least 16.
        LinkedHashMap<String, java.util.Set<String>> destination = new LinkedHashMap<>(capacity < 16 ? 16 : capacity);
        for (Object element : categories) {
            StreamCategory item = (StreamCategory) element;
            String key = item.id;
            // Every category gets an entry, an empty set when nothing is selected, and insertion
            // order is kept; for example, category genre with rock selected and jazz not gives
            // {genre: {rock}}.
            ArrayList selectedOptions = new ArrayList();
            for (Object option : item.options) {
                if (((StreamOption) option).selected) {
                    selectedOptions.add(option);
                }
            }
            LinkedHashSet<String> linkedHashSet = new LinkedHashSet<>();
            for (Object option : selectedOptions) {
                linkedHashSet.add(((StreamOption) option).id);
            }
            destination.put(key, linkedHashSet);
        }
        return destination;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof StreamSettings)) {
            return false;
        }
        StreamSettings settings = (StreamSettings) obj;
        return this.categories.equals(settings.categories);
    }

    @Override
    public final int hashCode() {
        return this.categories.hashCode();
    }

    @Override
    public final String toString() {
        return "StreamSettings(categories=" + this.categories + ')';
    }
}
