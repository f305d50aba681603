package sylario.lkmp.skinner.c.swipe;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import app.audio.AudioController;

/**
 * Keeps the open/closed state of the SwipeRevealLayout rows of a list by row key, so a recycled
 * row comes back in the state its key had. With openOnlyOne, opening a row closes the others.
 */
public final class ViewBinderHelper {
    public final Map<String, Integer> savedStates = Collections.synchronizedMap(new HashMap<String, Integer>());
    public final Map<String, SwipeRevealLayout> layouts = Collections.synchronizedMap(new HashMap<String, SwipeRevealLayout>());
    public volatile boolean singleOpen;
    public final Object lock = new Object();

    public boolean getOpenOnlyOne() {
        return singleOpen;
    }

    public void setOpenOnlyOne(boolean openOnlyOne) {
        singleOpen = openOnlyOne;
    }

    public void bind(final SwipeRevealLayout layout, final String key) {
        layouts.values().remove(layout);
        layouts.put(key, layout);
        layout.abort();
        // AudioController(key, layout, helper).saveSwipeState records the state and, in single-open
        // mode, closes every other row.
        layout.setDragStateChangeListener(state -> new AudioController(key, layout, ViewBinderHelper.this).saveSwipeState(state));
        Integer state = savedStates.get(key);
        if (state == null) {
            savedStates.put(key, SwipeRevealLayout.STATE_CLOSE);
            layout.close(false);
        } else if (state == SwipeRevealLayout.STATE_OPEN || state == SwipeRevealLayout.STATE_OPENING) {
            layout.open(false);
        } else {
            layout.close(false);
        }
    }
}
