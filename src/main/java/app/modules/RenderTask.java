/*
 * Runnable that asks the renderer's action handler about the range startFrame to endFrame unless
 * the renderer is closed, storing the answer in result. When closed, result is left unchanged.
 */
package app.modules;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicReference;

public final class RenderTask implements Runnable {
    public final AudioPlayer renderer;
    public final AtomicReference result;
    public final long startFrame;
    public final long endFrame;
    public final CountDownLatch done;

    public RenderTask(AudioPlayer renderer, AtomicReference result, long startFrame, long endFrame, CountDownLatch done) {
        this.renderer = renderer;
        this.result = result;
        this.startFrame = startFrame;
        this.endFrame = endFrame;
        this.done = done;
    }

    @Override
    public final void run() {
        AudioPlayer renderer = this.renderer;
        AtomicReference result = this.result;
        long startFrame = this.startFrame;
        long endFrame = this.endFrame;
        CountDownLatch done = this.done;
        try {
            if (!renderer.closed) {
                // The player's action handler answers with the start position for the buffered
                // range, or null while it cannot start yet.
                result.set(renderer.actionHandler.invoke(startFrame, endFrame));
            }
        } finally {
            // In finally, so a thread waiting on the latch is released whether the renderer was
            // closed, answered or threw.
            done.countDown();
        }
    }
}
