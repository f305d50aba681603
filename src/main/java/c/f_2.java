package c;

import androidx.collection.ArraySet;

/**
 * androidx.collection.ArraySet under its shrunk name, handing on to the real one; f and g are
 * the backing arrays the caller sets up first (hashes, values), kept as given.
 */
public class f_2<E> extends java.util.AbstractSet<E> {
    final ArraySet<E> set = new ArraySet<>();
    public int[] f;
    public Object[] g;

    @Override
    public boolean add(E element) {
        return set.add(element);
    }

    @Override
    public java.util.Iterator<E> iterator() {
        return set.iterator();
    }

    @Override
    public int size() {
        return set.size();
    }
}
