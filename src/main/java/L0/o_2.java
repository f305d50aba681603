package L0;

import app.functions.ResultCallback;

/**
 * Result callbacks that need no follow-up, by kind: 8 answers an artist-mix stream request from
 * the catalog page (CardClickHandler); the mix's own state holder already shows the outcome, so
 * the started/failed flag is not used here.
 */
public final class o_2 implements ResultCallback {
    public final int kind;

    public o_2(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object invoke(Object result) {
        return kotlin.Unit.INSTANCE;
    }
}
