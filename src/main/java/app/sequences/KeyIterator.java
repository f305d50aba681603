package app.sequences;

import java.util.Iterator;

/** An iterator over the given one (kind 0: the keys of a JSONObject). */
public final class KeyIterator implements Iterator<Object> {
    public final int kind;
    public final Iterator<?> source;

    public KeyIterator(int kind, Iterator<?> source) {
        this.kind = kind;
        this.source = source;
    }

    @Override
    public boolean hasNext() {
        return source.hasNext();
    }

    @Override
    public Object next() {
        return source.next();
    }
}
