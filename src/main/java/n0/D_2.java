package n0;

import com.google.common.collect.ImmutableList;
import java.util.AbstractList;
import java.util.Collection;
import java.util.ListIterator;
import java.util.RandomAccess;

/**
 * Guava's ImmutableList under its shrunk name, handing on to the real one (whose constructor is
 * package-private, so this wraps it): {@code m} is of(element), {@code i} is copyOf, {@code g} is
 * the shared empty list iterator. {@link #toImmutableList()} gives the Guava list for library calls.
 */
public class D_2<E> extends AbstractList<E> implements RandomAccess {
    public static final B_2 g = new B_2(ImmutableList.of().listIterator());

    final ImmutableList<E> list;

    D_2(ImmutableList<E> list) {
        this.list = list;
    }

    /** of(element) */
    public static <E> N_2<E> m(E element) {
        return new N_2<>(ImmutableList.of(element));
    }

    /** copyOf(collection) */
    @SuppressWarnings("unchecked")
    public static <E> D_2<E> i(Collection<? extends E> collection) {
        if (collection instanceof D_2) {
            return (D_2<E>) collection;
        }
        return new N_2<>(ImmutableList.copyOf(collection));
    }

    public final ImmutableList<E> toImmutableList() {
        return list;
    }

    @Override
    public E get(int index) {
        return list.get(index);
    }

    @Override
    public int size() {
        return list.size();
    }

    @Override
    public ListIterator<E> listIterator(int index) {
        return new B_2<>(list.listIterator(index));
    }
}
