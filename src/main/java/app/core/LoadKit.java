package app.core;

/** The empty callback ({@link Callback}) under the name some pages use. */
public class LoadKit extends app.core.Callback {
    public LoadKit(int kind) {
        super(kind);
    }
}
