package app.sequences;

import java.util.Iterator;

/** A sequence of the source's elements with their indexes (Kotlin's withIndex, kind 1). */
public final class ServiceCallback implements Iterable {
    public final int kind;
    public final Iterable source;

    public ServiceCallback(int kind, Iterable source) {
        this.kind = kind;
        this.source = source;
    }

    @Override
    public Iterator iterator() {
        return new SequenceIterator(source.iterator());
    }
}
