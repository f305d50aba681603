package N;

/** TsExtractor's PmtReader for one PID. */
public final class j_2 {
    public final O.A_2 a;
    public final int b;

    public j_2(O.A_2 extractor, int pid) {
        this.a = extractor;
        this.b = pid;
    }
}
