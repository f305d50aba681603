package app.music.browse;

import kotlin.jvm.functions.Function0;

/**
 * Holder of the library loader's function types.
 */
public final class JsonParserKit {
    private JsonParserKit() {
    }

    /** A Function0 whose method is named execute: the loader's "still current?" check and its actions. */
    public interface LoadCallback extends Function0<Object> {
        Object execute();

        @Override
        default Object invoke() {
            return execute();
        }
    }
}
