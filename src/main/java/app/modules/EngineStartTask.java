/*
 * Function0 that, when invoked, checks whether the PlayerAdapter in the shared holder is the
 * host's current engine and, if so, calls create on the controller's container. It returns
 * UnitMarker.UNIT on completion, and both values of key behave the same way.
 */
package app.modules;

import app.common.UnitMarker;
import app.audio.AudioController;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Ref;
import app.internal.Intrinsics;
import app.playback.EngineProxy;
import app.playback.ServiceProvider;

public final class EngineStartTask implements Function0 {
    public final int key;

    public final AudioController controller;
    /**
     * Shared holder of the PlayerAdapter, read only when the task runs; an empty holder makes load
     * fail with an uninitialized "engine" error.
     */
    public final Ref.ObjectRef holder;

    public EngineStartTask(AudioController controller, Ref.ObjectRef holder, int key) {
        this.key = key;
        this.controller = controller;
        this.holder = holder;
    }

    /** AudioPlayer calls it as a Function0. */
    @Override
    public final Object invoke() {
        return load();
    }

    public final Object load() {
        int key = this.key;
        if (key == 0) {
            AudioController controller = this.controller;
            EngineProxy host = (EngineProxy) controller.host;
            Object engine = holder.element;
            if (engine == null) {
                Intrinsics.throwUninitializedPropertyAccessException("engine");
                throw null;
            }
            PlayerAdapter engineObj = (PlayerAdapter) engine;
            // A task whose adapter is no longer the host's engine returns without creating
            // anything.
            if (host.isEngine(engineObj)) {
                ((ServiceProvider) controller.container).create();
            }
            return UnitMarker.UNIT;
        }
        AudioController controller = this.controller;
        EngineProxy host = (EngineProxy) controller.host;
        Object engine = holder.element;
        if (engine == null) {
            Intrinsics.throwUninitializedPropertyAccessException("engine");
            throw null;
        }
        PlayerAdapter engineObj = (PlayerAdapter) engine;
        if (host.isEngine(engineObj)) {
            ((ServiceProvider) controller.container).create();
        }
        return UnitMarker.UNIT;
    }
}
