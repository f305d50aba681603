package app.functions;

import kotlin.jvm.functions.Function1;

/**
 * A one-argument callback (Kotlin's Function1). Implementers in the tree override one of the
 * names below (invoke, apply, createTask, onResult or accept) and callers call it by any of them:
 * each default hands on to the next, so whichever one an implementer overrides ends the chain.
 * An implementer must override at least one of them.
 */
@SuppressWarnings("rawtypes")
public interface ResultCallback extends Function1 {
    @Override
    default Object invoke(Object value) {
        return apply(value);
    }

    default Object apply(Object value) {
        return createTask(value);
    }

    default Object createTask(Object value) {
        return onResult(value);
    }

    default Object onResult(Object value) {
        return accept(value);
    }

    default Object accept(Object value) {
        return invoke(value);
    }

    /** A caller-side name only (progress callbacks); it is not part of the chain above. */
    default Object onProgress(Object value) {
        return invoke(value);
    }
}
