package app.music.browse;

/**
 * Holder of the library loader's function types.
 */
public final class JsonParserKit {
    private JsonParserKit() {
    }

    /**
     * The deferred computation of app.functions.LoadCallback with its method named execute: the
     * loader's "still current?" check and its actions.
     */
    public interface LoadCallback extends app.functions.LoadCallback {
        Object execute();

        @Override
        default Object invoke() {
            return execute();
        }
    }

    /**
     * The one-argument callback of app.functions.ResultCallback, also callable as create (the
     * catalog factory's name); an implementer overrides invoke or create.
     */
    public interface ResultCallback extends app.functions.ResultCallback {
        @Override
        default Object invoke(Object value) {
            return create(value);
        }

        default Object create(Object value) {
            return apply(value);
        }
    }
}
