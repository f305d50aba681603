package app.sequences;

import java.util.Iterator;

import kotlin.sequences.Sequence;

/** A sequence over one iterator (kotlin asSequence); it can be walked once. */
public final class KeySequence implements Sequence<Object> {
    public final Iterator<Object> source;

    @SuppressWarnings("unchecked")
    public KeySequence(Iterator<?> source) {
        this.source = (Iterator<Object>) source;
    }

    @Override
    public Iterator<Object> iterator() {
        return source;
    }
}
