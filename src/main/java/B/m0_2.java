package B;

/** The player's analytics owner: c is its analytics collector. */
public final class m0_2 {
    public final C.f_2 c;

    public m0_2(C.f_2 collector) {
        this.c = collector;
    }
}
