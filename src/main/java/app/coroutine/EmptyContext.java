/*
 * Serializable context with a shared INSTANCE, a constant zero hash code and a fixed string form.
 */
package app.coroutine;

import java.io.Serializable;

public final class EmptyContext implements Serializable {
    public static final EmptyContext INSTANCE = new EmptyContext();

    @Override
    public final int hashCode() {
        return 0;
    }

    @Override
    public final String toString() {
        return "EmptyCoroutineContext";
    }
}
