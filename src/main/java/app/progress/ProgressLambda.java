package app.progress;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/** A progress callback that ignores its value (kind 6: the AAC delay calibration run). */
public final class ProgressLambda implements Function1 {
    public final int kind;

    public ProgressLambda(int kind) {
        this.kind = kind;
    }

    @Override
    public Object invoke(Object value) {
        return Unit.INSTANCE;
    }
}
