/*
 * Adapts an ActionHandler call to AudioController.switchToMix, unboxing both arguments as longs
 * and passing the PlayerAdapter held in the shared Ref.ObjectRef. Both values of key lead to the
 * same call.
 */
package app.modules;

import app.audio.AudioController;
import app.functions.ActionHandler;
import kotlin.jvm.internal.Ref;
import app.internal.Intrinsics;

public final class EngineCallback implements ActionHandler {
    public final int key;

    public final AudioController controller;
    /**
     * Read at each call, not at construction, so it may be filled after this handler is created;
     * if still empty the call fails with an uninitialized "engine" error.
     */
    public final Ref.ObjectRef holder;

    public EngineCallback(AudioController audioController, Ref.ObjectRef errorHolder, int key) {
        this.key = key;
        this.controller = audioController;
        this.holder = errorHolder;
    }

    @Override
    public final Object handle(Object first, Object second) {
        int key = this.key;
        if (key == 0) {
            // A null or non-Long argument fails here with a NullPointerException or
            // ClassCastException before the controller is reached.
            long firstValue = (Long) first;
            long secondValue = (Long) second;
            Object engine = holder.element;
            if (engine == null) {
                Intrinsics.throwUninitializedPropertyAccessException("engine");
                throw null;
            }
            PlayerAdapter engineObj = (PlayerAdapter) engine;
            return controller.switchToMix(engineObj, firstValue, secondValue);
        }
        long firstValue = (Long) first;
        long secondValue = (Long) second;
        AudioController playbackController = this.controller;
        Object engine = holder.element;
        if (engine == null) {
            Intrinsics.throwUninitializedPropertyAccessException("engine");
            throw null;
        }
        PlayerAdapter engineObj = (PlayerAdapter) engine;
        return playbackController.switchToMix(engineObj, firstValue, secondValue);
    }
}
