/*
 * Forwards a Throwable to AudioController.onPrepareError together with the PlayerAdapter from the
 * shared holder, returning UnitMarker.UNIT. Both values of key do the same work.
 */
package app.modules;

import app.common.UnitMarker;
import app.audio.AudioController;
import app.functions.ResultCallback;
import kotlin.jvm.internal.Ref;
import app.internal.Intrinsics;

public final class ErrorHandler implements ResultCallback {
    public final int key;

    public final AudioController controller;
    /**
     * Holds the PlayerAdapter, read when apply runs; an empty holder raises an uninitialized
     * "engine" error instead of reporting the Throwable.
     */
    public final Ref.ObjectRef holder;

    public ErrorHandler(AudioController controller, Ref.ObjectRef errorHolder, int key) {
        this.key = key;
        this.controller = controller;
        this.holder = errorHolder;
    }

    @Override
    public final Object apply(Object obj) {
        if (this.key != 0) {
            Throwable thr = (Throwable) obj;
            // A null Throwable is rejected here, before the holder is read.
            Intrinsics.checkNotNullParameter(thr, "it");
            Object engine = holder.element;
            if (engine != null) {
                PlayerAdapter engineObj = (PlayerAdapter) engine;
                this.controller.onPrepareError(engineObj, thr);
                return UnitMarker.UNIT;
            }
            Intrinsics.throwUninitializedPropertyAccessException("engine");
            throw null;
        }
        Throwable thr = (Throwable) obj;
        Intrinsics.checkNotNullParameter(thr, "it");
        Object engine = holder.element;
        if (engine == null) {
            Intrinsics.throwUninitializedPropertyAccessException("engine");
            throw null;
        }
        PlayerAdapter engineObj = (PlayerAdapter) engine;
        this.controller.onPrepareError(engineObj, thr);
        return UnitMarker.UNIT;
    }
}
