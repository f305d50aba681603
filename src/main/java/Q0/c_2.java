package Q0;

/** OkHttp's concurrent TaskQueue under its shrunk name: {@code a} is its runner, {@code b} its name. */
public final class c_2 {
    public final d_2 a;
    public final String b;

    public c_2(d_2 runner, String name) {
        this.a = runner;
        this.b = name;
    }
}
