/*
 * Each call appends a new VisibilityToggle pairing a view with an inversion flag. Entries keep
 * insertion order, and the same view may be added more than once.
 */
package app.skin;

import android.view.View;

import java.util.ArrayList;

public final class VisibilityQueue {
    public final ArrayList<VisibilityToggle> entries = new ArrayList<>();

    public VisibilityQueue() {
    }

    /**
     * The Boolean is stored as the toggle's inverted flag, which makes the view show when the
     * activator passed later is false.
     */
    public final void addEntry(View view, Boolean displayActivator) {
        VisibilityToggle toggle = new VisibilityToggle();
        toggle.view = view;
        toggle.inverted = displayActivator;
        this.entries.add(toggle);
    }

}
