package app.core;

import app.common.Unit;
import app.functions.ActionHandler;

/**
 * Handlers that callers use when they pass none, by kind. 24: a progress handler that ignores every
 * report (TrackPcmDecoder with its quiet flag).
 */
public final class DefaultHandlers implements ActionHandler {
    private final int kind;

    public DefaultHandlers(int kind) {
        this.kind = kind;
    }

    @Override
    public Object invoke(Object first, Object second) {
        if (kind == 24) {
            return Unit.INSTANCE;
        }
        throw new IllegalStateException("DefaultHandlers kind " + kind);
    }
}
