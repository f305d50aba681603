/*
 * Double-checked lazy holder: the first reader runs the initializer under the lock, and later
 * readers return the volatile value without locking.
 */
package app.common;

/** A value computed once on first read, safely across threads (kotlin's SynchronizedLazyImpl). */
public final class SynchronizedLazy implements Lazy {
    private D0.a_2 initializer;
    private volatile Object value = UnitMarker.UNINITIALIZED;

    public SynchronizedLazy(D0.a_2 initializer) {
        this.initializer = initializer;
    }

    @Override
    public Object getValue() {
        Object v = value;
        if (v != UnitMarker.UNINITIALIZED) {
            return v;
        }
        synchronized (this) {
            if (value == UnitMarker.UNINITIALIZED) {
                value = initializer.invoke();
                // Dropping the initializer frees what it captured; if invoke throws, value stays
                // unset and the next read retries.
                initializer = null;
            }
            return value;
        }
    }
}
