package app.common;

/** A value computed on first use (Kotlin's Lazy). */
public interface Lazy {
    Object getValue();
}
