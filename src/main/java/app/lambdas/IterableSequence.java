package app.lambdas;

import java.util.Iterator;

/** An Iterable seen as a sequence (Kotlin's asSequence; kind 10 is that lambda's number): walks the source. */
public final class IterableSequence implements Iterable {
    public final int kind;
    public final Iterable source;

    public IterableSequence(int kind, Iterable source) {
        this.kind = kind;
        this.source = source;
    }

    @Override
    public Iterator iterator() {
        return source.iterator();
    }
}
