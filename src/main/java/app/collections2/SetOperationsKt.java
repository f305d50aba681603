/*
 * Builds new sets from existing ones without changing the input: one drops an element, one adds a
 * collection, and setOf makes a set from varargs. The LinkedHashSet results keep insertion order
 * and are sized up front with MapUtils.mapCapacity.
 */
package app.collections2;

import app.common.PlayerKt;

import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Set;

public abstract class SetOperationsKt extends PlayerKt {
    public static LinkedHashSet minusElement(Set set, Object element) {
        KotlinPreconditions.Intrinsics.checkNotNullParam(set, "<this>");
        LinkedHashSet result = new LinkedHashSet(MapUtils.mapCapacity(set.size()));
        Iterator it = set.iterator();
        // Only the first item equal to element is skipped, and once it is found the short-circuit
        // stops any further equality checks.
        boolean removed = false;
        while (it.hasNext()) {
            Object item = it.next();
            boolean keep;
            if (!removed && KotlinPreconditions.Intrinsics.areEqual(item, element)) {
                removed = true;
                keep = false;
            } else {
                keep = true;
            }
            if (keep) {
                result.add(item);
            }
        }
        return result;
    }

    public static LinkedHashSet plusCollection(Set set, Collection other) {
        KotlinPreconditions.Intrinsics.checkNotNullParam(set, "<this>");
        int otherSize = Integer.valueOf(other.size()).intValue();
        // Capacity counts both sizes together, though elements found in both inputs are stored
        // once.
        LinkedHashSet result = new LinkedHashSet(MapUtils.mapCapacity(set.size() + otherSize));
        // The set's own elements go in first, so they keep their order ahead of new ones from
        // other.
        result.addAll(set);
        CollectionUtils2.addAllTo(other, result);
        return result;
    }

    public static Set setOf(Object... elements) {
        int length = elements.length;
        // Zero elements give the shared EmptySets.EMPTY, one gives an immutable
        // Collections.singleton, and more give a LinkedHashSet in argument order in which later
        // duplicates are dropped.
        if (length == 0) {
            return EmptySets.EMPTY;
        }
        if (length != 1) {
            LinkedHashSet set = new LinkedHashSet(MapUtils.mapCapacity(elements.length));
            for (Object element : elements) {
                set.add(element);
            }
            return set;
        }
        Set set = Collections.singleton(elements[0]);
        KotlinPreconditions.Intrinsics.checkNotNullExpressionValue(set, "singleton(...)");
        return set;
    }
}
