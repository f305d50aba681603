/*
 * Wraps a ListIterator so it can be returned as a Guava UnmodifiableListIterator. Every navigation
 * call goes to the wrapped iterator, while remove, set and add stay unsupported through the base
 * class.
 */
package n0;

import com.google.common.collect.UnmodifiableListIterator;
import java.util.ListIterator;

/** Guava's UnmodifiableListIterator (an ImmutableList's iterator) under its shrunk name, handing on to one. */
public final class B_2<E> extends UnmodifiableListIterator<E> {
    private final ListIterator<E> iterator;

    /**
     * Package-private: D_2 builds these from its list's iterator, and D_2.g holds one over an
     * empty list.
     */
    B_2(ListIterator<E> iterator) {
        this.iterator = iterator;
    }

    @Override
    public boolean hasNext() {
        return iterator.hasNext();
    }

    @Override
    public E next() {
        return iterator.next();
    }

    @Override
    public boolean hasPrevious() {
        return iterator.hasPrevious();
    }

    @Override
    public E previous() {
        return iterator.previous();
    }

    @Override
    public int nextIndex() {
        return iterator.nextIndex();
    }

    @Override
    public int previousIndex() {
        return iterator.previousIndex();
    }
}
