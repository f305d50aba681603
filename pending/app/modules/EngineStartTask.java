package app.modules;

import app.common.UnitMarker;
import app.audio.AudioController;
import app.functions.LoadCallback;
import app.internal.ErrorHolder;
import app.internal.Intrinsics;
import app.playback.EngineProxy;
import app.playback.ServiceProvider;

/**
 * Both key branches do the same thing. Throws if the holder's engine is unset.
 */
public final class EngineStartTask implements LoadCallback {
    public final int key;

    public final AudioController controller;
    public final ErrorHolder holder;

    public EngineStartTask(AudioController controller, ErrorHolder holder, int key) {
        this.key = key;
        this.controller = controller;
        this.holder = holder;
    }

    @Override
    public final Object load() {
        int key = this.key;
        if (key == 0) {
            AudioController controller = this.controller;
            EngineProxy host = (EngineProxy) controller.host;
            Object engine = holder.engine;
            if (engine == null) {
                Intrinsics.throwUninitializedPropertyAccessException("engine");
                throw null;
            }
            Engine engineObj = (Engine) engine;
            // The service is created only while host.isEngine accepts the holder's engine.
            if (host.isEngine(engineObj)) {
                ((ServiceProvider) controller.container).create();
            }
            return UnitMarker.UNIT;
        }
        AudioController controller = this.controller;
        EngineProxy host = (EngineProxy) controller.host;
        Object engine = holder.engine;
        if (engine == null) {
            Intrinsics.throwUninitializedPropertyAccessException("engine");
            throw null;
        }
        Engine engineObj = (Engine) engine;
        if (host.isEngine(engineObj)) {
            ((ServiceProvider) controller.container).create();
        }
        return UnitMarker.UNIT;
    }
}
