package app.util;

/** A mutable long cell shared with a lambda. */
public final class LongHolder {
    public long value;
}
