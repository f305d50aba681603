/*
 * A toggle shows or hides one view based on a Boolean, optionally inverted, and uses GONE rather
 * than INVISIBLE when hiding.
 */
package app.skin;

import android.view.View;

public final class VisibilityToggle {
    public View view;
    public Boolean inverted;

    public VisibilityToggle() {
    }

    public final void updateVisibility(Boolean displayActivator) {
        // Both Booleans are unboxed, so a null inverted or a null displayActivator throws a
        // NullPointerException.
        Boolean shouldDisplay = inverted ? !displayActivator : displayActivator;
        int currentVisibility;
        // setVisibility is called only when the visibility actually changes, so repeated calls
        // with the same input leave the view untouched.
        if (view.getVisibility() != (currentVisibility = shouldDisplay ? View.VISIBLE : View.GONE)) {
            view.setVisibility(currentVisibility);
        }

    }
}
