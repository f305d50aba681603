package H0;

import kotlin.random.XorWowRandom;

/** kotlin.random.XorWowRandom (the seeded Random) under its shrunk name, handing on to the real one. */
public final class f_2 extends e_2 {
    private final XorWowRandom random;

    public f_2(int seed1, int seed2) {
        this.random = new XorWowRandom(seed1, seed2);
    }

    @Override
    public int nextBits(int bitCount) {
        return random.nextBits(bitCount);
    }

    @Override
    public int nextInt() {
        return random.nextInt();
    }
}
