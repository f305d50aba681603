/*
 * Supplies random values from the calling thread's ThreadLocalRandom through the two methods that
 * a_2 declares.
 */
package app.random;

import kotlin.jvm.internal.Intrinsics;
import H0.a_2;

import java.util.Random;
import java.util.concurrent.ThreadLocalRandom;

public final class ThreadRandomSource extends a_2 {
    @Override // H0.a_2
    public final int e(int bits) {
        return ThreadLocalRandom.current().nextInt(0, bits);
    }

    @Override // H0.a_2
    public final Random f() {
        ThreadLocalRandom current = ThreadLocalRandom.current();
        Intrinsics.checkNotNullExpressionValue(current, "current(...)");
        return current;
    }
}
