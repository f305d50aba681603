package app.util;

/** The callback interfaces under the nested names some callers import. */
public final class JsonParserKit {
    private JsonParserKit() {
    }

    /** A deferred computation; see {@link app.functions.LoadCallback}. */
    public interface LoadCallback extends app.functions.LoadCallback {
    }

    /** A one-argument callback; see {@link app.functions.ResultCallback}. */
    public interface ResultCallback extends app.functions.ResultCallback {
    }
}
