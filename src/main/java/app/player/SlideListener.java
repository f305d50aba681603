/*
 * Animation callback that forwards the animated value to SlideWindow.updateSlide after rounding it
 * to a whole number with Math.rint. Mode 0 first calls setStartMove(true) on the parent slide
 * view, and throws the uninitialized-property exception when parentSlide is unset. Other modes
 * only update.
 */
package app.player;

import kotlin.jvm.internal.Intrinsics;
import sylario.lkmp.space.window.MultiSlideWindowView;

public final class SlideListener implements r.f_2 {

    public final int mode;
    public final SlideWindow owner;

    public SlideListener(SlideWindow slideWindow, int i) {
        this.mode = i;
        this.owner = slideWindow;
    }

    @Override
    public final void a(r.h_2 animation, float f, float f1) {
        switch (this.mode) {
            case 0:
                SlideWindow slideWindow = this.owner;
                MultiSlideWindowView multiSlideWindowView = slideWindow.parentSlide;
                if (multiSlideWindowView != null) {
                    multiSlideWindowView.setStartMove(true);
                    // Math.rint rounds halves to the even neighbour, so 2.5 becomes 2.0 and 3.5
                    // becomes 4.0.
                    slideWindow.updateSlide((float) Math.rint(f));
                    return;
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("parentSlide");
                    throw null;
                }
            default:
                SlideWindow slideWindow2 = this.owner;
                float rounded = (float) Math.rint(f);
                slideWindow2.updateSlide(rounded);
                return;
        }
    }
}
