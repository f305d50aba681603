/*
 * Computes a value on first request and caches it with double-checked locking. Reads see the
 * volatile g without locking, and the lock h is taken only while the marker k_2.b is present.
 */
package q0;

import java.io.Serializable;

public final class i_2 implements b_2, Serializable {
    // computed value, or k_2.b while not yet initialized
    public volatile Object g;
    // initializer, cleared once the value is computed
    public D0.a_2 f;
    // lock guarding initialization
    public final Object h;

    public i_2(D0.a_2 initializer) {
        this.f = initializer;
        this.g = k_2.b;
        this.h = this;
    }

    @Override
    public final Object getValue() {
        Object _v1 = this.g;
        k_2 uninitialized = k_2.b;
        if (_v1 != uninitialized) {
            return _v1;
        }
        Object _v2;
        synchronized (h) {
            _v2 = this.g;
            // The recheck stops a waiting thread from rerunning the initializer. If the
            // initializer throws, g keeps the marker and a later call retries.
            if (_v2 == uninitialized) {
                D0.a_2 it = this.f;
                _v2 = it.b();
                this.g = _v2;
                this.f = null;
            }
        }
        return _v2;
    }

    @Override
    public final String toString() {
        return this.g != k_2.b ? String.valueOf(getValue()) : "Lazy value not initialized yet.";
    }
}
