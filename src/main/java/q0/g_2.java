package q0;

import java.io.Serializable;

/** A failed result (Kotlin's Result.Failure): f is the exception. */
public final class g_2 implements Serializable {
    public final Throwable f;

    public g_2(Throwable exception) {
        this.f = exception;
    }

    @Override
    public String toString() {
        return "Failure(" + f + ")";
    }
}
