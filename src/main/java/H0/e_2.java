package H0;

import kotlin.random.Random;

/** kotlin.random.Random under its shrunk name: {@code b()} is nextFloat, {@code d(n)} is nextInt(until). */
public abstract class e_2 extends Random {
    public final float b() {
        return nextFloat();
    }

    public final int d(int until) {
        return nextInt(until);
    }
}
