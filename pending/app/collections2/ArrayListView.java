/*
 * Adapts a java.util.ArrayList to the app's AbstractMutableList by sending every read and write
 * straight to the wrapped list, so edits through the view show in the delegate and the other way
 * round. Index-taking methods pass the index through a ListUtils check against this view, and
 * iteration goes to ArrayListIterator from a start position.
 */
package app.collections2;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.ListIterator;

public final class ArrayListView extends AbstractMutableList {
    /**
     * The delegate given to the constructor, stored as is, so anyone else holding that ArrayList
     * sees every change made here.
     */
    public final ArrayList items;

    public ArrayListView(ArrayList delegate) {
        super(0);
        KotlinPreconditions.Intrinsics.checkNotNullParam(delegate, "delegate");
        items = delegate;
    }

    @Override
    public final int size() {
        return items.size();
    }

    @Override
    public final void add(int index, Object element) {
        items.add(ListUtils.checkPositionIndex(index, this), element);
    }

    @Override
    public final Object removeAt(int index) {
        return items.remove(ListUtils.checkElementIndex(index, this));
    }

    @Override
    public final void clear() {
        items.clear();
    }

    @Override
    public final Object get(int index) {
        return items.get(ListUtils.checkElementIndex(index, this));
    }

    @Override
    public final Iterator iterator() {
        // Both iterator() and listIterator() start at 0, while listIterator(int) hands its index
        // to ArrayListIterator without the ListUtils check used elsewhere.
        return new ArrayListIterator(this, 0);
    }

    @Override
    public final ListIterator listIterator() {
        return new ArrayListIterator(this, 0);
    }

    @Override
    public final Object set(int index, Object element) {
        return items.set(ListUtils.checkElementIndex(index, this), element);
    }

    @Override
    public final ListIterator listIterator(int index) {
        return new ArrayListIterator(this, index);
    }
}
