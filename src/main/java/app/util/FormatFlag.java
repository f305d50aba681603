package app.util;

/** A mutable flag shared with a lambda (output format applied once). */
public final class FormatFlag {
    public boolean value;
}
