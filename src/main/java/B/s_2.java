package B;

/** ListenerSet event of the release path (1 = release timed out). */
public final class s_2 {
    public final int a;

    public s_2(int kind) {
        this.a = kind;
    }
}
