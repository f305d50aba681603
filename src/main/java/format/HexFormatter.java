package format;

import app.functions.ResultCallback;

/**
 * One-argument lambdas by kind. 9: the identity, so parseItems keeps an array's JSON objects as
 * they are (the artist page parses them later).
 */
public final class HexFormatter implements ResultCallback {
    public final int kind;

    public HexFormatter(int kind) {
        this.kind = kind;
    }

    @Override
    public Object invoke(Object value) {
        if (kind == 9) {
            return value;
        }
        throw new IllegalStateException("HexFormatter kind " + kind);
    }
}
