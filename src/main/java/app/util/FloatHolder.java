package app.util;

/** A mutable int cell shared with a lambda (channel count, encoding). */
public final class FloatHolder {
    public int value;
}
