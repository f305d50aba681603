package app.functions;

import kotlin.jvm.functions.Function2;

/**
 * A two-argument callback (Kotlin's Function2). Implementers in the tree override one of invoke,
 * handle or onResult, and callers call it by any of these names or as onProgress(stage, percent):
 * each default hands on to the next, so whichever one an implementer overrides ends the chain.
 * An implementer must override at least one of them.
 */
@SuppressWarnings("rawtypes")
public interface ActionHandler extends Function2 {
    @Override
    default Object invoke(Object first, Object second) {
        return handle(first, second);
    }

    default Object handle(Object first, Object second) {
        return onResult(first, second);
    }

    default Object onResult(Object first, Object second) {
        return invoke(first, second);
    }

    default Object onProgress(String stage, Integer percent) {
        return invoke(stage, percent);
    }
}
