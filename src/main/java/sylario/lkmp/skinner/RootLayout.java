/*
 * Holds a reusable Rect and a two-element int array, created once in the constructor and exposed
 * through getters, so callers can fill them without allocating new ones; otherwise it behaves as a
 * FrameLayout built from XML attributes.
 */
package sylario.lkmp.skinner;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public final class RootLayout extends FrameLayout {

    public final Rect getTmpChildRect() {
        return tmpChildRect;
    }

    public final Rect tmpChildRect;

    public final String TAG = "RootLayout";

    public final int[] getLocTarget() {
        return locTarget;
    }

    public final int[] locTarget;

    public RootLayout(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        this.tmpChildRect = new Rect();
        this.locTarget = new int[2];
    }

    public final String getTAG() {
        return TAG;
    }

}
