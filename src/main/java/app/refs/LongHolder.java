package app.refs;

/** A mutable long shared between a caller and its lambdas (Kotlin's Ref.LongRef). */
public final class LongHolder {
    public long value;
}
