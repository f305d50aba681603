package app.lambdas;

import app.functions.ResultCallback;

import kotlin.Unit;

/**
 * Small one-argument lambdas chosen by kind: 4 formats a byte as two lowercase hex digits (the
 * transform for joinToString over a SHA-256 digest), 7 is a progress callback that ignores its
 * value.
 */
public final class HexFormatter implements ResultCallback {
    public final int kind;

    public HexFormatter(int kind) {
        this.kind = kind;
    }

    @Override
    public Object invoke(Object value) {
        switch (kind) {
            case 4:
                return String.format("%02x", ((Number) value).byteValue());
            default:
                return Unit.INSTANCE;
        }
    }
}
