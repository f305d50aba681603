/*
 * Lazily applies transform to each element of source while it is walked, with nothing computed
 * ahead or stored; each iterator call starts its own walk of source.
 */
package app.sequences;

import java.util.Iterator;

import kotlin.jvm.functions.Function1;
import kotlin.sequences.Sequence;

/** The elements of a sequence passed through a function (kotlin Sequence.map). */
public final class MappedSequence implements Sequence<Object> {
    public final Sequence<?> source;
    public final Function1 transform;
    public final int kind;

    public MappedSequence(Sequence<?> source, Function1 transform, int kind) {
        this.source = source;
        this.transform = transform;
        this.kind = kind;
    }

    @Override
    public Iterator<Object> iterator() {
        // Taken once per iterator call, so a source that can be walked only once, such as
        // KeySequence, gives elements to only the first walk.
        Iterator<?> iterator = source.iterator();
        return new Iterator<Object>() {
            @Override
            public boolean hasNext() {
                return iterator.hasNext();
            }

            @Override
            @SuppressWarnings("unchecked")
            public Object next() {
                // transform runs again on every next, even for the same source element on a later
                // walk.
                return transform.invoke(iterator.next());
            }
        };
    }
}
