/*
 * Wraps a SampleFrame and a kind code as a Runnable; run calls the target's invoke both when kind
 * is 0 and for every other kind.
 */
package preview;

public final class RenderTask implements Runnable {
    public final int kind;
    public final SampleFrame target;

    public RenderTask(SampleFrame target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                this.target.invoke();
                return;
            default:
                this.target.invoke();
                return;
        }
    }
}
