/*
 * Drag updates are forwarded to a BounceNestedScrollContainer, choosing by kind one of three
 * static stretch-offset methods or a direct translation. Only the from value is used, and event
 * and to are ignored.
 */
package app.skin;

import app.animation.DragEvent;
import app.animation.UpdateListener;
import sylario.lkmp.skinner.BounceNestedScrollContainer;

public final class BounceDragListener implements UpdateListener {
    public final int kind;
    public final BounceNestedScrollContainer container;

    public BounceDragListener(BounceNestedScrollContainer container, int kind) {
        this.kind = kind;
        this.container = container;
    }

    @Override
    public final void onUpdate(DragEvent event, float from, float to) {
        BounceNestedScrollContainer bsv = container;
        switch (kind) {
            case 0:
                BounceNestedScrollContainer.applyStretchOffset(bsv, from);
                break;
            case 1:
                BounceNestedScrollContainer.applyFlingStretchOffset(bsv, from);
                break;
            case 2:
                BounceNestedScrollContainer.applyEdgeStretchOffset(bsv, from);
                break;
            default:
                // Math.rint rounds half to even, so the translation lands on whole pixels: 2.6
                // becomes 3.0, 2.5 becomes 2.0, and 3.5 becomes 4.0.
                bsv.setTranslationY((float) Math.rint(from));
        }
    }
}
