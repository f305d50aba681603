package H0;

import java.util.Random;
import kotlin.random.RandomKt;

/**
 * kotlin.random.AbstractPlatformRandom under its shrunk name: a kotlin Random backed by a
 * java.util.Random that {@code f()} gives; {@code e(n)} is nextInt(until).
 */
public abstract class a_2 extends e_2 {
    public abstract Random f();

    public int e(int until) {
        return f().nextInt(until);
    }

    @Override
    public int nextBits(int bitCount) {
        return RandomKt.takeUpperBits(f().nextInt(), bitCount);
    }

    @Override
    public int nextInt() {
        return f().nextInt();
    }

    @Override
    public int nextInt(int until) {
        return e(until);
    }

    @Override
    public float nextFloat() {
        return f().nextFloat();
    }
}
