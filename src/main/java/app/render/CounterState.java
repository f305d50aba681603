/*
 * A MediaUtils subclass that only passes its int value to the superclass constructor.
 */
package app.render;

import app.worker.MediaUtils;

public final class CounterState extends MediaUtils {
    public CounterState(int value) {
        super(value);
    }
}
