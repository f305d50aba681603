package s0;

import kotlin.collections.builders.ListBuilder;

/**
 * kotlin.collections.builders.ListBuilder (the list that buildList fills) under its shrunk name,
 * handing on to the real one. {@code g} is the length, {@code h} is set once the list is sealed
 * (read-only), {@code f()} checks that it may still change, {@code i} is the shared empty list.
 */
public final class c_2<E> extends r0.e_2<E> {
    public static final c_2 i;

    static {
        i = new c_2(0);
        i.h = true;
    }

    private final ListBuilder<E> list;
    public int g;
    public boolean h;

    public c_2(int initialCapacity) {
        this.list = new ListBuilder<>(initialCapacity);
    }

    /** checkIsMutable */
    public final void f() {
        if (h) {
            throw new UnsupportedOperationException();
        }
    }

    @Override
    public int getSize() {
        return g;
    }

    @Override
    public E get(int index) {
        return list.get(index);
    }

    @Override
    public E set(int index, E element) {
        f();
        return list.set(index, element);
    }

    @Override
    public void add(int index, E element) {
        f();
        list.add(index, element);
        g = list.size();
        modCount++;
    }

    @Override
    public E removeAt(int index) {
        f();
        E removed = list.removeAt(index);
        g = list.size();
        modCount++;
        return removed;
    }

    @Override
    public String toString() {
        return list.toString();
    }
}
