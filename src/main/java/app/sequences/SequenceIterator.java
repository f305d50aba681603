package app.sequences;

import app.collections2.IndexedValue;

import java.util.Iterator;

/** Gives each element of delegate as an IndexedValue, counting from 0 (Kotlin's IndexingIterator). */
public final class SequenceIterator implements Iterator {
    public final Iterator delegate;
    private int index;

    public SequenceIterator(Iterator delegate) {
        this.delegate = delegate;
    }

    @Override
    public boolean hasNext() {
        return delegate.hasNext();
    }

    @Override
    public Object next() {
        return new IndexedValue(index++, delegate.next());
    }
}
