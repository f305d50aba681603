/*
 * Forwards drag updates to a BigPlayerSwipe. Kind 0 passes the first value as it is, and any other
 * kind rounds it with Math.rint first, so 12.4 and 12.5 both become 12.0. The second value is
 * ignored.
 */
package app.skin;

import app.animation.DragEvent;
import app.animation.UpdateListener;
import sylario.lkmp.skinner.BigPlayerSwipe;

public final class BigPlayerSwipeCallback implements UpdateListener {
    public final int kind;
    public final BigPlayerSwipe swipe;

    public BigPlayerSwipeCallback(BigPlayerSwipe swipe, int kind) {
        this.kind = kind;
        this.swipe = swipe;
    }

    @Override
    public final void onUpdate(DragEvent dragEvent, float f, float f2) {
        BigPlayerSwipe swipe = this.swipe;
        switch (this.kind) {
            case 0:
                int i = BigPlayerSwipe.swipeFlag;
                swipe.dragTo(f);
                return;
            default:
                int i2 = BigPlayerSwipe.swipeFlag;
                swipe.dragTo((float) Math.rint(f));
                return;
        }
    }
}
