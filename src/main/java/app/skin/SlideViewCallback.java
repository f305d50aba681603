/*
 * A callback that takes a Float for an AudioSlideView. Kinds 0, 1 and 2 only unbox the value and
 * request a new blur. Any other kind uses it as the opacity of the view's paint and then redraws.
 * Every kind returns q0.k_2.c.
 */
package app.skin;

import sylario.lkmp.skinner.AudioSlideView;

public final class SlideViewCallback implements D0.l_2 {
    public final int kind;
    public final AudioSlideView slideView;

    public SlideViewCallback(AudioSlideView slideView, int kind) {
        this.kind = kind;
        this.slideView = slideView;
    }

    @Override
    public final Object a(Object obj) {
        AudioSlideView audioSlideView = this.slideView;
        switch (this.kind) {
            case 0:
                ((Float) obj).floatValue();
                int i = AudioSlideView.DEFAULT_INDEX;
                audioSlideView.requestBlur();
                return q0.k_2.c;
            case 1:
                ((Float) obj).floatValue();
                int i2 = AudioSlideView.DEFAULT_INDEX;
                audioSlideView.requestBlur();
                return q0.k_2.c;
            case 2:
                ((Float) obj).floatValue();
                int i3 = AudioSlideView.DEFAULT_INDEX;
                audioSlideView.requestBlur();
                return q0.k_2.c;
            default:
                float floatValue = ((Float) obj).floatValue();
                // The value is scaled to the 0 to 255 range and truncated, so 1.0 gives 255 and
                // 0.5 gives 127.
                audioSlideView.paint.setAlpha((int) (floatValue * 255));
                audioSlideView.invalidate();
                return q0.k_2.c;
        }
    }
}
