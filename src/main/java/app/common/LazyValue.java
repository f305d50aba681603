/*
 * Computes a value on the first getValue call by running the initializer, then keeps the result
 * and drops the initializer. The UNINITIALIZED marker stands for "not computed yet", so a later
 * call just returns the stored value.
 */
package app.common;

import app.functions.LoadCallback;
import app.internal.Intrinsics;

import java.io.Serializable;

public final class LazyValue implements Lazy, Serializable {
    public LoadCallback initializer;
    public Object value = UnitMarker.UNINITIALIZED;

    public LazyValue(LoadCallback initializer) {
        this.initializer = initializer;
    }

    @Override
    public final Object getValue() {
        Object value = this.value;
        UnitMarker unitMarker = UnitMarker.UNINITIALIZED;
        // The check compares identity with the marker, so a null result is cached as well. Only an
        // initializer that returns the marker itself would run again.
        if (value == unitMarker) {
            LoadCallback loadCallback = this.initializer;
            Intrinsics.checkNotNull(loadCallback);
            this.value = loadCallback.invoke();
            // Clearing the initializer after the first run lets whatever it refers to be released.
            this.initializer = null;
        }
        return this.value;
    }

    @Override
    public final String toString() {
        // toString never triggers the computation. Before the first getValue it prints a fixed
        // message.
        return this.value != UnitMarker.UNINITIALIZED ? String.valueOf(getValue()) : "Lazy value not initialized yet.";
    }
}
