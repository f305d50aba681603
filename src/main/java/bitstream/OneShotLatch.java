/*
 * Keeps a flag under the object's monitor: tryAcquire sets it and wakes waiters only if it was
 * clear, and release clears it.
 */
package bitstream;

public final class OneShotLatch {

    public boolean acquired;

    public final synchronized void release() {
        this.acquired = false;
    }

    public final synchronized boolean tryAcquire() {
        if (this.acquired) {
            return false;
        }
        this.acquired = true;
        notifyAll();
        return true;
    }
}
