/*
 * A callback that takes a Float and refreshes the effect of a BackDropView. Kinds 0 to 3 only
 * rebuild the shader, while any other kind first turns the value from dp into a whole-pixel blur
 * radius. Every kind returns q0.k_2.c.
 */
package app.skin;

import sylario.lkmp.skinner.BackDropView;

public final class BackDropCallback implements D0.l_2 {
    public final int kind;
    public final BackDropView backDrop;

    public BackDropCallback(BackDropView backDrop, int kind) {
        this.kind = kind;
        this.backDrop = backDrop;
    }

    @Override
    public final Object a(Object obj) {
        BackDropView backDropView = this.backDrop;
        switch (this.kind) {
            // The value is unboxed but not used, so a non-Float argument still fails with
            // ClassCastException before the shader is rebuilt.
            case 0:
                ((Float) obj).floatValue();
                int i = BackDropView.DEFAULT_OFFSET;
                backDropView.updateShader();
                return q0.k_2.c;
            case 1:
                ((Float) obj).floatValue();
                int i2 = BackDropView.DEFAULT_OFFSET;
                backDropView.updateShader();
                return q0.k_2.c;
            case 2:
                ((Float) obj).floatValue();
                int i3 = BackDropView.DEFAULT_OFFSET;
                backDropView.updateShader();
                return q0.k_2.c;
            case 3:
                ((Float) obj).floatValue();
                int i4 = BackDropView.DEFAULT_OFFSET;
                backDropView.updateShader();
                return q0.k_2.c;
            default:
                // Example: 6 dp at density 2.625 gives 15.75, which Math.rint rounds to 16.0. A
                // value exactly halfway, such as 2.5, rounds to the even 2.0.
                float floatValue = ((Float) obj).floatValue();
                int i5 = BackDropView.DEFAULT_OFFSET;
                // The value is given in dp and converted to whole pixels.
                backDropView.setBlurRadiusPx((float) Math.rint(floatValue * backDropView.getResources().getDisplayMetrics().density));
                // The shader is rebuilt after the radius is set, so it picks up the new value.
                backDropView.updateShader();
                return q0.k_2.c;
        }
    }
}
